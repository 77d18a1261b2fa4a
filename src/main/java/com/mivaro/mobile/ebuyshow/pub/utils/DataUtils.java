/*
 * Formats server timestamps and comment text for display: elapsed time since a yyyy-MM-dd HH:mm:ss
 * string as the largest whole unit from years down to minutes, a date-only reformat, HTML snippets
 * for comment lines with an optional reply target, and participant counts abbreviated in units of
 * ten thousand.
 */
package com.mivaro.mobile.ebuyshow.pub.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.addone.StringReplaceUtil;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloor;
import com.mivaro.mobile.ebuyshow.show.data.Comment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
@SuppressLint("SimpleDateFormat")
public class DataUtils {
	public static final String data_formart01 = "yyyy-MM-dd HH:mm:ss";

	public static String getTimeDisplay(String getDateString, Context context) {
		// A null string gives an empty result instead of reaching the parser.
		return getDateString == null ? "" : getTimeDisplay(getDateString, context, true);
	}

	/**
	 * 将时间转换为距当前时间的显示文字
	 * 
	 * @param getDateString
	 *            原始时间数据
	 * @param context
	 * @param timeZone
	 *            服务器和客户端是否是同一个时区 true:同一个时区
	 * @return
	 */
	public static String getTimeDisplay(String getDateString, Context context, boolean timeZone) {
		Date getDate = null;
		try {
			if (timeZone) {// 同一个时区
				getDate = getFormat(data_formart01).parse(getDateString);
			} else {
				getDate = getFormat(data_formart01).parse(getDateString);
			}

		} catch (ParseException e) {
			// An unparsable string counts as now, so it shows the just-now text.
			getDate = new Date();
			SuningLog.e("DataUtils", e.getMessage());
		}
		long getTime = getDate.getTime();
		long currTime = System.currentTimeMillis();
		Date formatSysDate = new Date(currTime);

		int sysMonth = formatSysDate.getMonth() + 1;
		int sysYear = formatSysDate.getYear();

		long seconds = (currTime - getTime) / 1000;
		long minute = seconds / 60;
		long hours = minute / 60;
		long day = hours / 24;
		// Months are whole multiples of the current calendar month's length, and years are twelve
		// such months.
		long month = day / calculationDaysOfMonth(sysYear, sysMonth);
		long year = month / 12;

		// Picks the largest unit that is at least 1. Example: 90 minutes ago gives 5400 seconds,
		// 90 minutes, 1 hour and 0 days, so the result is 1 followed by the hour-ago text; a time
		// in the future makes every unit zero or negative and gives the just-now text.
		return year >= 1 ? String.valueOf((int) year) + context.getResources().getString(R.string.jigu_time_year_ago) : (month >= 1 ? String.valueOf((int) month) + context.getResources().getString(R.string.jigu_time_mounth_ago) : (day >= 1 ? String.valueOf((int) day) + context.getResources().getString(R.string.jigu_time_day_ago) : (hours > 0 ? hours + context.getResources().getString(R.string.jigu_time_hour_ago) : (minute > 0 ? minute + context.getResources().getString(R.string.jigu_time_minute_ago) : context.getResources().getString(R.string.jigu_time_moment)))));
	}

	public static SimpleDateFormat getFormat(String partten) {
		// A fresh formatter per call, so none is shared between threads.
		return new SimpleDateFormat(partten);
	}

	/**
	 * Gregorian month lengths; February follows the 400, 100 and 4 leap rules, and a month outside
	 * 1 to 12 gives 0.
	 */
	private static int calculationDaysOfMonth(int year, int month) {
		int day = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		case 2:
			if (year % 100 == 0) {
				if (year % 400 == 0) {
					day = 29;
				} else {
					day = 28;
				}
			} else {
				if (year % 4 == 0) {
					day = 29;
				} else {
					day = 28;
				}
			}
			break;
		default:
			break;
		}
		return day;
	}

	/**
	 * 转换时间格式:从"yyyy-MM-dd HH-mm-ss"转到"yyyy-MM-dd"
	 * 
	 * @param dateString
	 * @return
	 */
	public static String getTimeFromart(String dateString) {
		String format = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// parse reads only the leading date and ignores a trailing time, and format writes
			// just that date back; on a parse failure the result stays empty.
			Date date = sdf.parse(dateString);
			format = sdf.format(date);
		} catch (ParseException e) {
			SuningLog.e("DataUtils", e.getMessage());
		}

		return format;

	}

	public static String getCommentHtmlStr(Comment comment) {
		StringBuffer sb = new StringBuffer("");
		sb.append("<html>");
		sb.append("<font color=\"#909090\">");
		// Requires commentUser; the line is the author's nick, then the reply marker and target
		// nick when a target nick exists, then a colon and the comment text, each in its own
		// color.
		sb.append(StringReplaceUtil.getNick(comment.commentUser.getNick(), comment.commentUser.id));
		sb.append("</font>");
		if(comment.targetCommentUser != null && comment.targetCommentUser.getNick() !=  null){
			sb.append("<span>");
			sb.append("<font color=\"#313d44\">");
				sb.append("回复");
				sb.append("</span>");
				sb.append("<span>");
				sb.append("<font color=\"#909090\">");
				sb.append(StringReplaceUtil.getNick(comment.targetCommentUser.getNick(), comment.targetCommentUser.id));
			sb.append("</span>");
		}
		sb.append("<span>");
		sb.append("<font color=\"#909090\">");
		sb.append(":");
		sb.append("</span>");
		sb.append("<span>");
		sb.append("<font color=\"#313d44\">");
		sb.append(comment.comment);
		sb.append("</span>");
		sb.append("</html>");
		return sb.toString();
	}
	public static String getFloorCommentHtmlStrTwo(JiGuCommentFloor comment) {
		StringBuffer sb = new StringBuffer("");
		sb.append("<html>");
		sb.append("<font color=\"#353d44\">");
		sb.append(StringReplaceUtil.getNick(comment.getNick(), comment.userId));
		sb.append("</font>");
		// Same layout as getCommentHtmlStr but without a comment body, ending at the colon; the
		// reply part needs a non-empty target nick.
		if(null!=comment.targetUserNick&&!TextUtils.isEmpty(comment.targetUserNick)){
			sb.append("<span>");
			sb.append("<font color=\"#17bbdd\">");
			sb.append("回复");
			sb.append("</span>");
			sb.append("<span>");
			sb.append("<font color=\"#909090\">");
			sb.append(StringReplaceUtil.getNick(comment.getTargetUserNick(), comment.targetUserId));
			sb.append("</span>");
		}
		sb.append("<span>");
		sb.append("<font color=\"#909090\">");
		sb.append(":");
		sb.append("</span>");
		sb.append("</html>");
		return sb.toString();
	}
	/**
	 * 计算话题参与人数
	 * 
	 * @param number
	 * @return
	 */
	public static String getJoinNumberOfTopic(double number) {
		StringBuilder joinNumber = new StringBuilder();
		if (number >= 10000) {
			// Example: 12345 gives 1.2345, rounded half up to one decimal as 1.2, so the text is
			// 1.2万; below 10000 the fraction is cut off, so 9999.7 gives 9999.
			joinNumber.append(BigDecimal.valueOf(number / 10000 * 10 / 10).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
			joinNumber.append("万");
		} else {
			joinNumber.append((int) number);
		}
		return joinNumber.toString();
	}

}
