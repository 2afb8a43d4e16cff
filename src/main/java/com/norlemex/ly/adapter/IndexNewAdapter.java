/*
 * Feeds a RecyclerView with user cards built from DataEntity.ListEntity items, with an optional
 * header view at adapter position 0. addDatas appends to the list and upDatas replaces it, and
 * both refresh the whole view. When a header is set, getItemViewType, getItemCount,
 * onBindViewHolder and onClick all shift by one, so adapter position p maps to data index p-1.
 * Each card loads its big picture through the shared ImageLoader, with a height chosen from the
 * image name, and falls back to the icon when there is no image. A tap on a card reports the
 * item's id through RecyclerCallBack, so a callback must be registered and the adapter attached
 * before any click.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.IndexEntity.DataEntity;
import com.norlemex.ly.fragment.IndexNewFragment;
import com.norlemex.ly.view.ScaleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IndexNewAdapter extends
		RecyclerView.Adapter<IndexNewAdapter.HViewHolder> implements
		View.OnClickListener {

	private final String TAG = IndexNewAdapter.class.getSimpleName();

	/** 頭部View */
	private View mHeaderView;

	private LayoutInflater inflater;

	private RecyclerView recyclerView;
	public static final int TYPE_HEADER = 0; // 说明是带有Header的
	public static final int TYPE_NORMAL = 1;// 说明是不带有header的

	private List<DataEntity.ListEntity> data = new ArrayList<DataEntity.ListEntity>();

	private RecyclerCallBack listener;

	private List<ImageView> imgs = new ArrayList<ImageView>();

	private int BMWidth;

	private int BMHight;

	private Bitmap bm;

	private int ImageHight;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Shared image options: the wither drawable for empty or failed URIs, memory and disc caching,
	 * exact scaling into RGB_565 bitmaps, and corners rounded with a 20-pixel radius.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.wither)
			.showImageOnFail(R.drawable.wither).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(20)).build();

	private double widths;

	private Context context;

	private RecyclerView.LayoutManager layoutManager;

	public IndexNewAdapter(Context context) {
		inflater = LayoutInflater.from(context);

		// Base card height is the width from IndexNewFragment.getWidth() divided by 2.1. For
		// example, 1080 gives about 514.3, which onBindViewHolder truncates to 514, or scales by
		// 1.5 to 771.
		widths = IndexNewFragment.getWidth() / 2.1;
		this.context = context;

	}

	public interface RecyclerCallBack {
		void getPostion(int id);
	}

	public interface RecyclerImageCallBack {
		void getId(int id);
	}

	private RecyclerImageCallBack imageListener;

	public void setRecyclerCallBack(RecyclerCallBack listener) {
		this.listener = listener;
	}

	public void setRecyclerImageCallBack(RecyclerImageCallBack imageListener) {
		this.imageListener = imageListener;
	}

	/*----头部设置----*/

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		// Announces a new item at position 0, which shifts the existing cards down one slot;
		// getItemCount now counts the header as well.
		notifyItemInserted(0);
	}

	/*----添加数据----*/

	public void addDatas(List<DataEntity.ListEntity> datas) {
		this.data.addAll(datas);
		notifyDataSetChanged();
	}

	/*-----这是更新数据时使用的------*/
	public void upDatas(List<DataEntity.ListEntity> datas) {
		// Clearing before adding makes this a full replacement, whereas addDatas keeps the old
		// items.
		this.data.clear();
		this.data.addAll(datas);
		notifyDataSetChanged();
	}

	// 重写这个方法，很重要，是加入Header的关键，我们通过判断item的类型，从而绑定不同的view
	@Override
	public int getItemViewType(int position) {
		// Without a header every position is a card; with one, only position 0 is the header.
		if (mHeaderView == null)
			return TYPE_NORMAL;
		if (position == 0) {
			// 第一个item应该加载Header
			return TYPE_HEADER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so onClick can turn a clicked view back into its position; it is null while the
		// adapter is detached.
		this.recyclerView = recyclerView;
	}

	@Override
	public void onViewAttachedToWindow(HViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// In a staggered grid, the view at position 0 (the header, when one is set) spans every
		// column instead of one.
		if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
				&& holder.getPosition() == 0) {
			StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
			p.setFullSpan(true);

		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		this.recyclerView = null;
	}

	@Override
	public HViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		HViewHolder holder = null;
		// The header holder wraps the single mHeaderView instance, and card views get this adapter
		// as their click listener.
		if (mHeaderView != null && viewType == TYPE_HEADER) {
			holder = new HViewHolder(mHeaderView);

		} else {

			View view = inflater.inflate(R.layout.recyclerview_item, parent, false);

			view.setOnClickListener(this);

			holder = new HViewHolder(view);
		}
		return holder;

	}

	@Override
	public void onBindViewHolder(final HViewHolder holder, int position) {
		// Keeps holders out of the recycled pool, because the bind below sets the red name colour
		// and the hidden big image only in some branches and never undoes them.
		holder.setIsRecyclable(false);

		// Header holders have no card views to fill. For cards, bumping the position when there is
		// no header lets data index position-1 work in both cases. With a header, position 1 reads
		// data[0]; without one, position 0 becomes 1 and also reads data[0].
		if (getItemViewType(position) != TYPE_NORMAL)
			return;
		if (mHeaderView == null)
			position++;

		holder.name.setText(data.get(position - 1).getName());
		holder.age.setText("" + data.get(position - 1).getAge());

		if (data.get(position - 1).isVip() == true) {
			holder.iconVip.setImageResource(R.drawable.vvip);
			holder.name.setTextColor(Color.rgb(255, 51, 51));

		} else {
			holder.iconVip.setImageResource(R.drawable.vvip1);

		}

		// An Auth_video value of 2 shows both the renzheng and bofang marks; any other value hides
		// both.
		if (data.get(position - 1).getAuth_video() == 2) {

			holder.renzheng.setVisibility(View.VISIBLE);
			holder.bofang.setVisibility(View.VISIBLE);

		} else {
			holder.renzheng.setVisibility(View.GONE);
			holder.bofang.setVisibility(View.GONE);

		}

		if (data.get(position - 1).isSex() == true) {
			holder.sex.setImageResource(R.drawable.nv);

		} else {
			holder.sex.setImageResource(R.drawable.nan);

		}
		holder.packets.setText(data.get(position - 1).getSignature());

		// A null or empty img falls back to the icon, which is loaded with the fade-in listener;
		// if the icon is empty too, the big image is hidden.
		if (data.get(position - 1).getImg() == null
				|| data.get(position - 1).getImg().equals("")) {

			if (data.get(position - 1).getIcon() == null
					|| data.get(position - 1).getIcon().equals("")) {
				holder.iconBig.setVisibility(View.GONE);

			} else {
				String iconUrl = data.get(position - 1).getIcon();
				ImageLoader.getInstance().displayImage(
						"http://img.example/" + iconUrl,
						holder.iconBig, options, animateFirstListener);

			}

		} else {

			String imgUrl = data.get(position - 1).getImg();
			String allUrl = imgUrl + "/100";
			Log.e(TAG, "sssssssss" + allUrl);

			// Reads the extension from the last four characters (fewer for short names). A dot
			// first, as in "photo.jpg" giving ".jpg", keeps the height at 1.0×widths. A dot one
			// place in, as in "pic.gz" giving "c.gz", sets 1.5×widths. Anything else also uses
			// 1.0×widths.
			String strsub1 = imgUrl.substring(Math.max(0, imgUrl.length() - 4),
					imgUrl.length());

			if (strsub1.indexOf(".") == 0) {

				int first = (int) (widths * 1.0d);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, first);

				holder.iconBig.setLayoutParams(lp);

			} else if (strsub1.indexOf(".") == strsub1.length() - 3) {
				int first = (int) (widths * 1.5d);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, first);

				holder.iconBig.setLayoutParams(lp);

			} else {
				int first = (int) (widths * 1.0d);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, first);

				holder.iconBig.setLayoutParams(lp);

			}

			// The request path is the image name with "/100" appended, and this branch uses no
			// fade-in listener.
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + allUrl,
					holder.iconBig, options);

		}

	}

	@Override
	public int getItemCount() {
		// Adds one extra slot for the header when it is set.
		return mHeaderView == null ? data.size() : data.size() + 1;
	}

	public class HViewHolder extends RecyclerView.ViewHolder {

		private ScaleImageView iconBig;

		private ImageView iconVip;

		private ImageView renzheng;
		private ImageView bofang;

		private TextView name;

		private ImageView sex;

		private TextView age;

		private TextView packets;

		public HViewHolder(View itemView) {
			super(itemView);

			// The header view is left unbound, so all card fields stay null; onBindViewHolder
			// returns for the header before touching them.
			if (itemView == mHeaderView) {

			} else {
				iconBig = (ScaleImageView) itemView
						.findViewById(R.id.indexNew_bigIv);

				renzheng = (ImageView) itemView
						.findViewById(R.id.indexNew_renzheng);

				bofang = (ImageView) itemView
						.findViewById(R.id.indexNew_bofang);

				iconVip = (ImageView) itemView
						.findViewById(R.id.indexNew_vipIv);

				name = (TextView) itemView.findViewById(R.id.indexNew_name);
				age = (TextView) itemView.findViewById(R.id.indexNew_age);
				sex = (ImageView) itemView.findViewById(R.id.indexNew_sex);
				packets = (TextView) itemView
						.findViewById(R.id.indexNew_packets);
			}
		}

	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI completes. The record of
	 * shown URIs is a static synchronized list, shared by every adapter instance and kept for the
	 * life of the process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				LogUtils.w("imageUri" + imageUri);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		// getChildPosition maps the clicked card back to its adapter position. The same header
		// offset used in onBindViewHolder then picks the data item whose id is reported.
		int position = recyclerView.getChildPosition(v);
		if (mHeaderView == null)
			position++;
		listener.getPostion(data.get(position - 1).getId());

	}

}
