/*
 * Turns server replies into the app's data objects, with one static method per object type. The
 * public entry points take the reply or its data object and call the per-type parsers. These nest
 * through parseUser, parseReward, parcelTopic, parseJiGuTopic and parseDetailContent, each reading
 * named keys with str, optInt, optJSONObject or optJSONArray. Nothing is kept between calls. Lists
 * are always created with one entry per array element, so an element that is not an object becomes
 * a null entry wherever the element parser returns null for a null input.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuyshow.jigu.data.JiGuAds;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloor;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloorParam;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuRewards;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicContainer;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicContents;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicDetailUserDto;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicFocusStatus;
import com.mivaro.mobile.ebuyshow.jigu.data.ProductModel;
import com.mivaro.mobile.ebuyshow.pub.data.HGCommentReturn;
import com.mivaro.mobile.ebuyshow.show.data.Actions;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.Compons;
import com.mivaro.mobile.ebuyshow.show.data.News;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the data classes from the server's JSON, whose names are the fields' names. An absent or
 * null string leaves the field at its default; a missing object gives null, a missing array an
 * empty list.
 */
public class JsonParserUtil {

	/**
	 * isNull is true both for a missing key and for a JSON null, so either one gives a Java null
	 * instead of a default text. Any other value comes back as text, so a number 12 reads as "12".
	 */
	private static String str(JSONObject o, String name) {
		return o.isNull(name) ? null : o.optString(name);
	}

	/**
	 * data.user and data.topicList: the user's joined topics.
	 */
	public static Actions parseActionWithUserList(JSONObject json) {
		// A missing data object gives a null user and an empty topicList, never a null list.
		Actions actions = new Actions();
		JSONObject data = json.optJSONObject("data");
		actions.user = data == null ? null : parseUser(data.optJSONObject("user"));
		actions.topicList = new ArrayList<ShowTopic>();
		JSONArray array = data == null ? null : data.optJSONArray("topicList");
		for (int i = 0; array != null && i < array.length(); i++) {
			// parcelTopic returns null for an element that is not an object, and that null is
			// added to the list as it is.
			actions.topicList.add(parcelTopic(array.optJSONObject(i)));
		}
		return actions;
	}

	public static List<JiGuTopicFocusStatus> parseJiGuTopicAttendStatusList(JSONObject json, String key) {
		List<JiGuTopicFocusStatus> list = new ArrayList<JiGuTopicFocusStatus>();
		// json must not be null. A missing key gives an empty list, and followed is 0 when it is
		// absent.
		JSONArray array = json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			JiGuTopicFocusStatus status = new JiGuTopicFocusStatus();
			status.targetUserId = str(o, "targetUserId");
			status.followed = o.optInt("followed");
			list.add(status);
		}
		return list;
	}

	public static ShowUser parseUser(JSONObject o) {
		// Returns null for a null object, so callers may pass optJSONObject results straight in;
		// parseIsReward, parseUserList and the nested user fields rely on this.
		if (o == null) {
			return null;
		}
		ShowUser user = new ShowUser();
		user.id = str(o, "id");
		user.nick = str(o, "nick");
		user.faceUrl = str(o, "faceUrl");
		user.sex = str(o, "sex");
		user.slogan = str(o, "slogan");
		user.vflag = str(o, "vflag");
		user.ftype = str(o, "ftype");
		user.followed = str(o, "followed");
		user.followCnt = str(o, "followCnt");
		// str would assign null here; the guard instead keeps the field's initial value when
		// disabled is missing or null.
		if (!o.isNull("disabled")) {
			user.disabled = o.optString("disabled");
		}
		user.address = str(o, "address");
		user.phoneNo = str(o, "phoneNo");
		user.userName = str(o, "userName");
		user.fansCnt = str(o, "fansCnt");
		user.time = str(o, "time");
		user.likeCnt = str(o, "likeCnt");
		user.isReward = str(o, "isReward");
		user.banDisableTime = str(o, "banDisableTime");
		// reward is parsed only when it is an object; otherwise the user's reward is null.
		user.reward = parseReward(o.optJSONObject("reward"));
		return user;
	}

	private static List<ShowUser> parseUserList(JSONArray array) {
		// A null array gives an empty list. Each element goes through parseUser, so an element
		// that is not an object becomes a null entry.
		List<ShowUser> list = new ArrayList<ShowUser>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseUser(array.optJSONObject(i)));
		}
		return list;
	}

	private static JiGuRewards parseReward(JSONObject o) {
		// Returns null for null input, like parseUser; every field is a string.
		if (o == null) {
			return null;
		}
		JiGuRewards reward = new JiGuRewards();
		reward.thirdPartUrl = str(o, "thirdPartUrl");
		reward.productCode = str(o, "productCode");
		reward.rewardName = str(o, "rewardName");
		reward.venderCode = str(o, "venderCode");
		reward.rewardImageUrl = str(o, "rewardImageUrl");
		reward.smallImageUrl = str(o, "smallImageUrl");
		reward.rewardCategory = str(o, "rewardCategory");
		reward.rewardType = str(o, "rewardType");
		reward.rewardUser = str(o, "rewardUser");
		return reward;
	}

	private static List<JiGuRewards> parseRewardList(JSONArray array) {
		List<JiGuRewards> list = new ArrayList<JiGuRewards>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseReward(array.optJSONObject(i)));
		}
		return list;
	}

	private static Comment parseComment(JSONObject o) {
		// Needs a non-null object, because str and optInt are called on o directly. level is 0
		// when it is absent.
		Comment comment = new Comment();
		comment.id = str(o, "id");
		comment.commentUser = parseUser(o.optJSONObject("commentUser"));
		comment.targetCommentUser = parseUser(o.optJSONObject("targetCommentUser"));
		comment.contentUserId = str(o, "contentUserId");
		comment.comment = str(o, "comment");
		comment.createTime = str(o, "createTime");
		comment.contentId = str(o, "contentId");
		comment.level = o.optInt("level");
		return comment;
	}

	/**
	 * The comments under key, newest first as the server sends them.
	 */
	public static List<Comment> parseCommentList(JSONObject data, String key) {
		// data may be null. With no array under key the list is empty. parseDetailContent calls
		// this with its own object and the key comments.
		List<Comment> list = new ArrayList<Comment>();
		JSONArray array = data == null ? null : data.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseComment(array.optJSONObject(i)));
		}
		return list;
	}

	public static JiGuCommentFloor parseJiGuFloorComment(JSONObject o) {
		// Returns null for null input. id, isExceed, isReward and topicId come through optInt and
		// are 0 when absent; the other fields are strings read through str.
		if (o == null) {
			return null;
		}
		JiGuCommentFloor floor = new JiGuCommentFloor();
		floor.buildingContent = str(o, "buildingContent");
		floor.id = o.optInt("id");
		floor.isExceed = o.optInt("isExceed");
		floor.isReward = o.optInt("isReward");
		floor.targetBuildingContent = str(o, "targetBuildingContent");
		floor.targetBuildingId = str(o, "targetBuildingId");
		floor.targetCreateTime = str(o, "targetCreateTime");
		floor.targetUserId = str(o, "targetUserId");
		floor.targetUserNick = str(o, "targetUserNick");
		floor.topicId = o.optInt("topicId");
		floor.userId = str(o, "userId");
		floor.userNick = str(o, "userNick");
		floor.createTime = str(o, "createTime");
		floor.floorLevel = str(o, "floorLevel");
		floor.userFaceUrl = str(o, "userFaceUrl");
		return floor;
	}

	public static List<JiGuCommentFloor> parseJiGuFloorCommentList(JSONObject data, String key) {
		List<JiGuCommentFloor> list = new ArrayList<JiGuCommentFloor>();
		JSONArray array = data == null ? null : data.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseJiGuFloorComment(array.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * The reward's topic, whose user carries the winner's userName, phoneNo and address.
	 */
	public static JiGuTopic parseRewardAddress(JSONObject data) {
		// Delegates to parseJiGuTopic, so a null data gives null.
		return parseJiGuTopic(data);
	}

	/**
	 * The signed-in user with isReward and the reward won.
	 */
	public static ShowUser parseIsReward(JSONObject data) {
		// Delegates to parseUser, so a null data gives null.
		return parseUser(data);
	}

	private static Compons parseCompons(JSONObject o) {
		// Needs a non-null object, like parseComment; every field is a string.
		Compons compons = new Compons();
		compons.type = str(o, "type");
		compons.text = str(o, "text");
		compons.imageUrl = str(o, "imageUrl");
		compons.smallImageUrl = str(o, "smallImageUrl");
		compons.productCode = str(o, "productCode");
		compons.venderCode = str(o, "venderCode");
		compons.videoUrl = str(o, "videoUrl");
		return compons;
	}

	public static ShowContent parseDetailContent(JSONObject o) {
		// Returns null for null input. The content is built from the nested parsers: the user, the
		// topic through parcelTopic (a ShowTopic, not a JiGuTopic), and the compons, likes,
		// comments and recommandUser lists. Each list is empty when its array is missing.
		if (o == null) {
			return null;
		}
		ShowContent content = new ShowContent();
		content.id = str(o, "id");
		// Uses the same guard as disabled in parseUser, so itemType keeps its initial value when
		// it is missing.
		if (!o.isNull("itemType")) {
			content.itemType = o.optString("itemType");
		}
		content.src = str(o, "src");
		content.user = parseUser(o.optJSONObject("user"));
		content.compons = new ArrayList<Compons>();
		JSONArray array = o.optJSONArray("compons");
		for (int i = 0; array != null && i < array.length(); i++) {
			content.compons.add(parseCompons(array.optJSONObject(i)));
		}
		content.title = str(o, "title");
		content.topic = parcelTopic(o.optJSONObject("topic"));
		content.likeCnt = str(o, "likeCnt");
		content.commentCnt = str(o, "commentCnt");
		content.createTime = str(o, "createTime");
		content.liked = str(o, "liked");
		// likes and recommandUser both go through parseUserList, so they are never null.
		content.likes = parseUserList(o.optJSONArray("likes"));
		content.comments = parseCommentList(o, "comments");
		content.rewardTag = str(o, "rewardTag");
		content.actImage = str(o, "actImage");
		content.actUrl = str(o, "actUrl");
		JSONObject param = o.optJSONObject("reCommentFloorParam");
		// reCommentFloorParam keeps its initial value when the key is missing. Here topicId is
		// read as a string, while parseJiGuFloorComment reads it as an int.
		if (param != null) {
			content.reCommentFloorParam = new JiGuCommentFloorParam();
			content.reCommentFloorParam.buildingContent = str(param, "buildingContent");
			content.reCommentFloorParam.targetBuildingId = str(param, "targetBuildingId");
			content.reCommentFloorParam.topicId = str(param, "topicId");
		}
		content.recommandUser = parseUserList(o.optJSONArray("recommandUser"));
		return content;
	}

	private static JiGuTopic parseJiGuTopic(JSONObject o) {
		// Returns null for null input. contentCnt, likeCnt and joinType are ints, 0 when absent;
		// the other scalar fields are strings.
		if (o == null) {
			return null;
		}
		JiGuTopic topic = new JiGuTopic();
		topic.topicId = str(o, "topicId");
		topic.topicName = str(o, "topicName");
		topic.topicJoinNum = str(o, "topicJoinNum");
		topic.content = str(o, "content");
		topic.contentCnt = o.optInt("contentCnt");
		topic.startTime = str(o, "startTime");
		topic.endTime = str(o, "endTime");
		topic.imageUrl = str(o, "imageUrl");
		topic.rewardType = str(o, "rewardType");
		topic.rewardTag = str(o, "rewardTag");
		topic.rewardName = str(o, "rewardName");
		topic.likeCnt = o.optInt("likeCnt");
		topic.targetType = str(o, "targetType");
		topic.targetUrl = str(o, "targetUrl");
		topic.joinType = o.optInt("joinType");
		topic.canEdit = str(o, "canEdit");
		topic.joinCnt = str(o, "joinCnt");
		topic.enrollImageUrl = str(o, "enrollImageUrl");
		topic.topicImgUrl = str(o, "topicImgUrl");
		topic.topicLikedNum = str(o, "topicLikedNum");
		topic.user = parseUser(o.optJSONObject("user"));
		topic.topicContents = new ArrayList<JiGuTopicContents>();
		JSONArray array = o.optJSONArray("topicContents");
		for (int i = 0; array != null && i < array.length(); i++) {
			JiGuTopicContents item = new JiGuTopicContents();
			// Each element must be an object, because str is called on it directly.
			item.id = str(array.optJSONObject(i), "id");
			item.smallImageUrl = str(array.optJSONObject(i), "smallImageUrl");
			topic.topicContents.add(item);
		}
		topic.voteImages = new ArrayList<String>();
		array = o.optJSONArray("voteImages");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Every element is taken as text, whatever its JSON type.
			topic.voteImages.add(array.optString(i));
		}
		topic.rewardUrl = str(o, "rewardUrl");
		topic.rewards = parseRewardList(o.optJSONArray("rewards"));
		topic.shareImageUrl = str(o, "shareImageUrl");
		return topic;
	}

	private static List<JiGuTopic> parseJiGuTopicList(JSONArray array) {
		// A null array gives an empty list, and elements that are not objects become null entries.
		List<JiGuTopic> list = new ArrayList<JiGuTopic>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseJiGuTopic(array.optJSONObject(i)));
		}
		return list;
	}

	public static List<JiGuTopic> parcelTopicNew(JSONObject json, String key) {
		// json must not be null. The array under key becomes JiGuTopic objects.
		return parseJiGuTopicList(json.optJSONArray(key));
	}

	public static ShowTopic parcelTopic(JSONObject o) {
		// Returns null for null input. Reads the ShowTopic shape, which shares some keys with
		// parseJiGuTopic but stores likeCnt and contentCnt as strings; joinType, activeFlag,
		// showSponsor, showActiveUser and showProduct are ints.
		if (o == null) {
			return null;
		}
		ShowTopic topic = new ShowTopic();
		topic.topicId = str(o, "topicId");
		topic.topicName = str(o, "topicName");
		topic.topicCreateTime = str(o, "topicCreateTime");
		topic.topicImgUrl = str(o, "topicImgUrl");
		topic.shareImageUrl = str(o, "shareImageUrl");
		topic.likeCnt = str(o, "likeCnt");
		topic.topicDescription = str(o, "topicDescription");
		topic.contentCnt = str(o, "contentCnt");
		topic.joinCnt = str(o, "joinCnt");
		topic.activeUser = parseUserList(o.optJSONArray("activeUser"));
		topic.buildingCommon = str(o, "buildingCommon");
		topic.joinType = o.optInt("joinType");
		topic.endTime = str(o, "endTime");
		topic.createTime = str(o, "createTime");
		topic.actUrl = str(o, "actUrl");
		topic.sponsor = str(o, "sponsor");
		topic.sponsorShareImage = str(o, "sponsorShareImage");
		topic.sponsorUrl = str(o, "sponsorUrl");
		topic.rewardTag = str(o, "rewardTag");
		topic.activeFlag = o.optInt("activeFlag");
		topic.rewardUrl = str(o, "rewardUrl");
		topic.rewards = parseRewardList(o.optJSONArray("rewards"));
		topic.showSponsor = o.optInt("showSponsor");
		topic.showActiveUser = o.optInt("showActiveUser");
		if (!o.isNull("itemType")) {
			topic.itemType = o.optString("itemType");
		}
		topic.showProduct = o.optInt("showProduct");
		JSONObject dto = o.optJSONObject("userDto");
		// userDto is built only when the object is present. disabled and followed are ints here,
		// unlike ShowUser's strings.
		if (dto != null) {
			topic.userDto = new JiGuTopicDetailUserDto();
			topic.userDto.disabled = dto.optInt("disabled");
			topic.userDto.followed = dto.optInt("followed");
			topic.userDto.createTime = str(dto, "createTime");
			topic.userDto.faceUrl = str(dto, "faceUrl");
			topic.userDto.fid = str(dto, "fid");
			topic.userDto.id = str(dto, "id");
			topic.userDto.nick = str(dto, "nick");
			topic.userDto.shopUrl = str(dto, "shopUrl");
		}
		return topic;
	}

	/**
	 * The home lists under key: the container's lists by their field names.
	 */
	public static JiGuTopicContainer parcelHomeTopicList(JSONObject json, String key) {
		JSONObject data = json.optJSONObject(key);
		// A missing object under key gives null, not an empty container. Once the container
		// exists, every list in it is non-null.
		if (data == null) {
			return null;
		}
		JiGuTopicContainer container = new JiGuTopicContainer();
		container.mCommonsTopicList = parseJiGuTopicList(data.optJSONArray("mCommonsTopicList"));
		container.mCityTopicList = parseJiGuTopicList(data.optJSONArray("mCityTopicList"));
		container.mHotsTopicList = parseJiGuTopicList(data.optJSONArray("mHotsTopicList"));
		container.mSheetsTopicList = parseJiGuTopicList(data.optJSONArray("mSheetsTopicList"));
		container.recommendsList = parseJiGuTopicList(data.optJSONArray("recommendsList"));
		container.adsList = new ArrayList<JiGuAds>();
		JSONArray array = data.optJSONArray("adsList");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each ad element must be an object.
			JSONObject o = array.optJSONObject(i);
			JiGuAds ads = new JiGuAds();
			ads.imageUrl = str(o, "imageUrl");
			ads.url = str(o, "url");
			ads.pos = str(o, "pos");
			container.adsList.add(ads);
		}
		return container;
	}

	/**
	 * The products in the reply's data array.
	 */
	public static List<ProductModel> parseTopicProduct(JSONObject json) {
		List<ProductModel> list = new ArrayList<ProductModel>();
		// Reads vendorCode with that spelling, while rewards and compons read venderCode; each key
		// must match the server's exactly. Every element must be an object.
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			ProductModel product = new ProductModel();
			product.productCode = str(o, "productCode");
			product.productName = str(o, "productName");
			product.vendorCode = str(o, "vendorCode");
			product.id = str(o, "id");
			product.imageUrl = str(o, "imageUrl");
			list.add(product);
		}
		return list;
	}

	/**
	 * The messages in the reply's data array, newest first.
	 */
	public static List<News> parcelNewsList(JSONObject json) {
		List<News> list = new ArrayList<News>();
		// json must not be null. Elements must be objects, and every field is a string.
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			News news = new News();
			news.contentId = str(o, "contentId");
			news.userId = str(o, "userId");
			news.content = str(o, "content");
			news.time = str(o, "time");
			news.type = str(o, "type");
			news.userNick = str(o, "userNick");
			news.userFaceUrl = str(o, "userFaceUrl");
			news.imageUrl = str(o, "imageUrl");
			news.targetUrl = str(o, "targetUrl");
			list.add(news);
		}
		return list;
	}

	public static HGCommentReturn parseHGCommentReturn(JSONObject o) {
		// Returns null for null input. level is 0 when it is absent.
		if (o == null) {
			return null;
		}
		HGCommentReturn comment = new HGCommentReturn();
		comment.comment = str(o, "comment");
		comment.id = str(o, "id");
		comment.createTime = str(o, "createTime");
		comment.userId = str(o, "userId");
		comment.contentId = str(o, "contentId");
		comment.contentUserId = str(o, "contentUserId");
		comment.level = o.optInt("level");
		return comment;
	}

	/**
	 * The grid cells in the reply's data array, each with its ShowContent.
	 */
	public static List<TopicContent> parseTopicDetailContentList(JSONObject json) {
		List<TopicContent> list = new ArrayList<TopicContent>();
		// Each cell's content goes through parseDetailContent, so it is null when the cell has no
		// content object. itemType keeps its initial value when absent, as in parseDetailContent.
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			TopicContent item = new TopicContent();
			item.id = str(o, "id");
			if (!o.isNull("itemType")) {
				item.itemType = o.optString("itemType");
			}
			item.smallImageUrl = str(o, "smallImageUrl");
			item.faceUrl = str(o, "faceUrl");
			item.userId = str(o, "userId");
			item.title = str(o, "title");
			item.text = str(o, "text");
			item.topicId = str(o, "topicId");
			item.createTime = str(o, "createTime");
			item.likeCnt = str(o, "likeCnt");
			item.commentCnt = str(o, "commentCnt");
			item.liked = str(o, "liked");
			item.content = parseDetailContent(o.optJSONObject("content"));
			list.add(item);
		}
		return list;
	}
}
