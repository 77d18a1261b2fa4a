/*
 * Shows a list of topic products, each row with name, image and price, and fetches those prices
 * over the network. initProducteList creates the task manager, registers this adapter as its
 * listener, and passes the product list to handlePrice, which splits it into batches and sends one
 * price request per batch. Each successful result map is merged into mPriceList and the list is
 * redrawn, so rows show prices as batches arrive. setmCityCode must be called before
 * initProducteList, because the city code is read only when the requests are built.
 */
package com.mivaro.mobile.ebuyshow.jigu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.ProductModel;
import com.mivaro.mobile.ebuyshow.jigu.data.TopicProductPriceData;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.show.task.JsonArrayNetResultListener;
import com.mivaro.mobile.ebuyshow.show.task.TopicProductPriceTask;

import java.util.List;
import java.util.Map;

public class TopicProductAdapter extends BaseAdapter implements JsonArrayNetResultListener {
	private ImageLoader mImageLoader;
	private ViewTaskManager mViewTaskManager;
	List<ProductModel> mProductModels;
	Context mContext;
	Dialog mDialog;
	private ShowBaseActivity mActivity;
	
	/**
	 * Each price request carries at most this many products: 45 products make three requests of
	 * 20, 20 and 5.
	 */
	private static final int PER_MASS_DATA = 20;
	/**
	 * Prefix added to every product code, both in the request and in the price-map lookup key; if
	 * the two stopped matching, every row would fall back to "--".
	 */
	private static final String CODE_BEFORE = "000000000";

	/**
	 * Keys are CODE_BEFORE + productCode + "_" + vendorCode. The map is null until the first
	 * non-empty result arrives or setmPriceList is called.
	 */
	Map<String, TopicProductPriceData> mPriceList;
	private String mCityCode;

	public TopicProductAdapter(List<ProductModel> datas,ShowBaseActivity activity, Context context) {
		this.mProductModels = datas;
		this.mContext = context;
		mActivity = activity;
	}

	public void setmDialog(Dialog mDialog) {
		this.mDialog = mDialog;
	}
	
	/**
	 * Must run before handlePrice, since requestPrice uses mViewTaskManager. Each call creates a
	 * new manager and sends a new round of requests.
	 */
	public void initProducteList() {
		mViewTaskManager = ViewTaskManager.newInstance();
		mViewTaskManager.setArrayResultListener(this);
		handlePrice(mProductModels, mCityCode);
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public void setmCityCode(String iesCityid) {
		this.mCityCode = iesCityid;
	}

	public void setmPriceList(Map<String, TopicProductPriceData> mPrice) {
		this.mPriceList = mPrice;
	}

	@Override
	public int getCount() {
		return (mProductModels != null ? mProductModels.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must read products from the list they supplied.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		ProductViewHolder holder;

		// A recycled row already carries its holder in its tag, so the child views are looked up
		// only when a row is first inflated.
		if (view == null) {
			holder = new ProductViewHolder();
			view = View.inflate(mContext, R.layout.single_product_layout, null);
			holder.tvProductTitle = (TextView)view.findViewById(R.id.tv_product_title);
			holder.tvProductPrice = (TextView)view.findViewById(R.id.tv_product_price);
			holder.ivProductIcon = (ImageView)view.findViewById(R.id.iv_product_icon);

			view.setTag(holder);
		} else {
			holder = (ProductViewHolder) view.getTag();
		}

		ProductModel productModel = mProductModels.get(pos);
		holder.tvProductTitle.setText(productModel.productName);

		// Shows the placeholder drawable until the product image loads.
		Meteor.with(mActivity).loadImage(productModel.imageUrl,
				holder.ivProductIcon,
				R.drawable.jigu_default_square_small);

		holder.tvProductTitle.setOnClickListener(new MyClick(pos));
		holder.ivProductIcon.setOnClickListener(new MyClick(pos));

		// There are three price states. With no map or no codes, the price is blank and not
		// clickable. With no entry or an empty price, it shows "--". Otherwise it shows the
		// formatted price.
		if (mPriceList != null && !TextUtils.isEmpty(productModel.productCode) && !TextUtils.isEmpty(productModel.vendorCode)) {
			final TopicProductPriceData priceData = mPriceList.get(CODE_BEFORE + productModel.productCode + "_" + productModel.vendorCode);
			
			if (priceData != null && !TextUtils.isEmpty(priceData.price)) {
				showPriceOrSoldOut(mContext, holder.tvProductPrice, priceData.price);
				holder.tvProductPrice.setOnClickListener(new MyClick(pos));
			} else {
				holder.tvProductPrice.setText("--");
				holder.tvProductPrice.setOnClickListener(new MyClick(pos));
			}
		} else {
			holder.tvProductPrice.setText("");
			holder.tvProductPrice.setOnClickListener(null);
		}
		return view;
	}

	private class MyClick implements View.OnClickListener {
		private int pos;

		public MyClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_product_icon || v.getId() == R.id.tv_product_title
					|| v.getId() == R.id.tv_product_price) {

				// Rows without a vendor code ignore clicks, so such products never open the detail
				// screen.
				boolean isExistVenderCode = mProductModels.get(pos).vendorCode != null && !mProductModels.get(pos).vendorCode
						.isEmpty();

				if (isExistVenderCode) {
					// The dialog is dismissed and dropped before leaving, so later clicks do not
					// touch a closed dialog.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}

					Bundle bundle = new Bundle();
					bundle.putString("productCode", mProductModels.get(pos).productCode);
					if (mProductModels.get(pos).vendorCode != null
							&& !"".equals(mProductModels.get(pos).vendorCode)) {
						bundle.putString("shopCode", mProductModels.get(pos).vendorCode);
					} else {
						bundle.putString("shopCode", null);
					}

					//进入商品详情界面
					ShowSysMgr.startCargoDetailActivity(mActivity,bundle);
				}
			}
		}
	}

	/**
	 * 显示价格，格式为“约”+“元”+价格
	 */
	private boolean showPriceOrSoldOut(Context context, TextView tvShowPrice, String promotionPrice) {
		// 处理显示为若干元
		SpannableString spanText = new SpannableString(context
				.getString(R.string.jigu_topic_product_unit_yuan)
				+ promotionPrice);
		// The size span starts at index 1, which treats the unit text as one character. For
		// "12.50", the dot is at 2, so indices 1 to 3 enlarge "12".
		int dotPosition = promotionPrice.indexOf(".");
		if (dotPosition >= 0) {
			// 放大价格的整数部分
			spanText.setSpan(new RelativeSizeSpan(1.3f), 1, dotPosition + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			// With no dot the whole price is enlarged: "99" spans indices 1 to 3.
			spanText.setSpan(new RelativeSizeSpan(1.3f), 1, promotionPrice.length() + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		tvShowPrice.setText(makePriceTagStr(context,spanText));
		return true;
	}

	/**
	 * Adds the "about" text in front of the price. The prefix is colored gray and the unit and
	 * price red.
	 */
	private SpannableString makePriceTagStr(Context context, SpannableString priceStr) {
		int tagColor = R.color.color_red_e21d1d;
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.jigu_topic_product_about));
		String tagStr = sb.toString();
		sb.append(priceStr);

		SpannableString sp = new SpannableString(sb.toString());
		// A null type copies every span, shifted by the prefix length, so the enlargement still
		// falls on the price digits.
		TextUtils.copySpansFrom(priceStr, 0, priceStr.length(), null, sp, tagStr.length());
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_gray_353d44)),
				0, tagStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(tagColor)), tagStr.length(),
				sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	static class ProductViewHolder {
		TextView tvProductTitle;
		TextView tvProductPrice;
		ImageView ivProductIcon;
	}

	public void handlePrice(List<ProductModel> list, String iesCityid) {
		int size = list == null ? 0 : list.size();

		// 每次最多请求PER_MASS_DATA个商品的价格
		final int requstTimes = size%PER_MASS_DATA == 0 ? size/PER_MASS_DATA : ((size/PER_MASS_DATA) + 1);
		
		for (int j = 0; j < requstTimes; j++) {
			// Only the last batch ends at size, which keeps a short final batch within bounds.
			final int endIndex = (j == requstTimes - 1) ? size : (PER_MASS_DATA * (j+1));
			
			requestPrice(PER_MASS_DATA * j, endIndex,list, iesCityid);
		}
		
	}

	private void requestPrice(int star, int end, List<ProductModel> list,
			String iesCityid) {
		StringBuilder productCodeString = new StringBuilder();
		StringBuilder vendorCodeString = new StringBuilder();

		// Builds two comma-joined lists in the same order, for example "<prefix>A,<prefix>B" with
		// "V1,V2", so the nth product pairs with the nth vendor.
		for (int i = star; i < end; i++) {
			if (i == star) {
				productCodeString.append(CODE_BEFORE).append(list.get(i).productCode);
				vendorCodeString.append(list.get(i).vendorCode);
			} else {
				productCodeString.append(",").append(CODE_BEFORE).append(list.get(i).productCode);
				vendorCodeString.append(",").append(list.get(i).vendorCode);
			}
		}

		TopicProductPriceTask task = new TopicProductPriceTask();
		task.setParams(productCodeString.toString(), vendorCodeString.toString(), iesCityid);
		task.setId(TaskID.TOPIC_PRODUCT_PRICE_TASK);
		// Every batch uses the same task ID, so onNetResult cannot tell batches apart and merges
		// each one.
		mViewTaskManager.executeTask(task);
	}

	@Override
	public void onNetResult(SuningJsonArrayTask task, SuningNetResult result) {
		// Failed results, results with no data and other task IDs are ignored.
		if (task.getId() == TaskID.TOPIC_PRODUCT_PRICE_TASK
				&& result.isSuccess() && result.getData() != null) {
			Map<String, TopicProductPriceData> priceList = 
					(Map<String, TopicProductPriceData>)result.getData();
			
			// Each batch's prices join those already shown; an empty map leaves them in place.
			if (priceList != null && priceList.size() > 0) {
				// The first map received becomes the store itself. Later maps are added into it,
				// and a repeated key takes the newer price.
				if (mPriceList == null) {
					setmPriceList(priceList);
				} else {
					mPriceList.putAll(priceList);
				}
				notifyDataSetChanged();
			}
		}
	}

}
