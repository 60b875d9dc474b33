/*
 * Shows the user's selected pictures as a looping preview animation, applies a moving effect or an
 * animated frame overlay to them, and passes the merged result to the share screen. The selected
 * entries of RuntimeCache.currentImages load into currentBitmaps, which feeds the
 * AnimationDrawable on processImage. Picking an effect renders the first picture on a worker
 * thread and the rest through EffectTask instances tracked in taskSet; the task that empties the
 * set rebuilds the animation. Picking a frame loads its overlay bitmaps into currentFrame through
 * FrameTask. After nextBtn's prompt, goNext merges each picture with the overlay through
 * FilterTask, or copies the pictures unframed, and next() stores them in
 * RuntimeCache.resultBitmaps and opens PhotoShareActivity.
 */
package com.velneria.technologies.general.SnowCam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneria.technologies.general.SnowCam.adapters.FilterGridAdapter;
import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;
import com.velneria.technologies.general.SnowCommon.adapters.EffectGridAdapter;
import com.velneria.technologies.general.SnowCommon.cache.RuntimeImageLoader;
import com.velneria.technologies.general.SnowCommon.common.AppExecutorService;
import com.velneria.technologies.general.SnowCommon.common.ButtonHighlighterOnTouchListener;
import com.velneria.technologies.general.SnowCommon.common.EffectItem;
import com.velneria.technologies.general.SnowCommon.common.FilterItem;
import com.velneria.technologies.general.SnowCommon.common.FrameGroup;
import com.velneria.technologies.general.SnowCommon.common.PhotoEditResult;
import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;
import com.velneria.technologies.general.SnowCommon.common.SelectModel;
import com.velneria.technologies.general.SnowCommon.common.util.BaseEffectHelper;
import com.velneria.technologies.general.SnowCommon.common.util.Constants;
import com.velneria.technologies.general.SnowCommon.common.util.PictureProcessor;
import com.velneria.technologies.general.SnowCommon.effect.CombinEffectHelper;
import com.velneria.technologies.general.SnowCommon.effect.EffectHelper;
import com.velneria.technologies.general.SnowCommon.effect.FrameMergeHelper;
import com.velneria.technologies.general.SnowCommon.effect.GetFilterBitmap;
import com.velneria.technologies.general.SnowCommon.effect.MoodLightEffectHelper;
import com.velneria.technologies.general.SnowCommon.effect.RainEffectHelper;
import com.velneria.technologies.general.SnowCommon.view.dialog.ProcessingDialog;
import com.velneria.technologies.general.SnowCommon.view.ui.AskForCancelDelegate;
import com.velneria.technologies.general.SnowCommon.view.ui.SegmentedRadioGroup;
import com.velneria.technologies.general.SnowCommon.view.ui.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Handles clicks on the tabs and buttons, changes on the speed selector, and the
 * AskForCancelDelegate callbacks for the prompt that nextBtn opens.
 */
public class GifProcessActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AskForCancelDelegate {
	private ImageView processImage;
	private ImageView extraImageView;
	private ImageView processImageCover;
	/**
	 * Preview animation on processImage, assigned by LoadAnimation or displayAnimation.
	 * displayAnimation and doFirstEffectChange call stop() on it, so LoadAnimation must have
	 * delivered it before an effect is picked.
	 */
	private AnimationDrawable animations;
	/**
	 * Animation of the overlay bitmaps of currentFrame, drawn on processImageCover.
	 */
	private AnimationDrawable frameAnimation;
	/**
	 * Corner animation on extraImageView. It is null when no overlay with extra bitmaps is loaded.
	 */
	private AnimationDrawable extraAnimation;
	private TextView filterTab, effectTab;
	private View effectContent, filterContent, backBtn;
	private GridView effectGrid, filterGrid;
	private TextView nextBtn;
	SegmentedRadioGroup speedGroup;
	private ImageView typeIconL;
	private ImageView typeIconR;
	private EffectGridAdapter effectAdapter;
	private FilterGridAdapter filterAdapter;
	private Handler handler = new Handler();
	private Dialog processDialog;
	private View centerContainer;
	private ProgressBar loadingProgress;
	/**
	 * Milliseconds per preview frame. The same value goes to the share screen through
	 * PhotoEditResult.setDelay.
	 */
	private int delay = 100;
	/**
	 * When false, every frame list is appended a second time in reverse, so frames A,B,C play as
	 * A,B,C,C,B,A. The negated value is sent to the share screen as the playback flag.
	 */
	private boolean isRepeat = true;
	/**
	 * Selects which bottom panel showFilterFontColor shows: 0 is the effect grid and 1 is the
	 * filter grid.
	 */
	private int filterIndex = 0;
	private GifProcessActivity self = this;
	/**
	 * Filter item whose overlay is loaded, or null after "Normal" is picked.
	 */
	private FilterItem filterType = null;
	int colorGray, colorOrange;
	/**
	 * Shared overlay Mat and mask built by goNext. The FilterTasks read them, and the last
	 * FilterTask to finish releases both.
	 */
	Mat frameMat = new Mat();
	Mat maskMat = new Mat();
	/**
	 * Overlay loaded by FrameTask. When it is null, goNext copies the pictures without merging,
	 * and the old group is cleared whenever it is replaced.
	 */
	private FrameGroup currentFrame;
	/**
	 * Speed value 1 to 3 from speedGroup, passed to RainEffectHelper when an effect is rendered.
	 */
	private int speedNumber = 1;
	/**
	 * Effect type currently applied, or -1 for none. While it is -1, onCheckedChanged ignores the
	 * speed selector.
	 */
	private int currentEffectType = -1;
	/**
	 * Pending EffectTask and FilterTask instances. Each one removes itself in onPostExecute, and
	 * the one that leaves the set empty starts the next step. stopTask cancels everything still in
	 * the set.
	 */
	private Set<AsyncTask<Integer, Void, Bitmap>> taskSet = new HashSet<AsyncTask<Integer, Void, Bitmap>>();
	/**
	 * Side length in pixels of the square preview, fixed in onCreate and reused when the overlay
	 * is removed or shrinks the photo.
	 */
	int previewSize;
	/**
	 * Effect helper created by the latest doFirstEffectChange and shared by its EffectTasks.
	 */
	EffectHelper eff = null;
	/**
	 * Number of selected pictures counted by the latest LoadAnimation.
	 */
	private int frameCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif_process);
		processDialog = new ProcessingDialog(this);
		filterGrid = (GridView) findViewById(R.id.filter_grid);
		effectGrid = (GridView) findViewById(R.id.effect_grid);
		filterTab = (TextView) findViewById(R.id.filter_tab);
		effectTab = (TextView) findViewById(R.id.effect_tab);
		filterContent = findViewById(R.id.filter_content);
		effectContent = findViewById(R.id.effect_content);
		backBtn = findViewById(R.id.process_back);
		nextBtn = (TextView) findViewById(R.id.process_next);
		loadingProgress = (ProgressBar) findViewById(R.id.process_loading);
		speedGroup = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		typeIconL = (ImageView) findViewById(R.id.size_icon_l);
		typeIconR = (ImageView) findViewById(R.id.size_icon_r);
		speedGroup.setOnCheckedChangeListener(this);
		effectTab.setSelected(true);
		filterContent.setVisibility(View.GONE);
		effectContent.setVisibility(View.VISIBLE);
		filterTab.setOnClickListener(this);
		effectTab.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		nextBtn.setOnTouchListener(new ButtonHighlighterOnTouchListener(nextBtn, this));
		// The task starts before the image views are looked up. Its onPostExecute runs from the
		// main-thread queue only after onCreate returns, and by then processImage is assigned.
		LoadAnimation task = new LoadAnimation();
		task.execute();
		processImage = (ImageView) findViewById(R.id.process_image);
		processImageCover = (ImageView) findViewById(R.id.process_image_cover);
		extraImageView = (ImageView) findViewById(R.id.extra_image);
		centerContainer = findViewById(R.id.center_container);
		extraImageView.setVisibility(View.INVISIBLE);

		colorGray = self.getResources().getColor(R.color.gray_time);
		colorOrange = self.getResources().getColor(R.color.orange_n);
		showFilterFontColor();
		RelativeLayout adLay = (RelativeLayout) this.findViewById(R.id.ad_lay);
		// The banner view returned here supplies the height that is subtracted from the preview
		// space below.
		View ad = SnapCommonApplication.instance.getAdHelper().showBanner(self, adLay);
		// initEffect runs from the main-thread queue 100 ms later, after onCreate has finished
		// sizing the views.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initEffect();
			}
		}, 100);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) processImage.getLayoutParams();
		LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) centerContainer.getLayoutParams();

		// the preview is square: the smaller of screen width and the height left beside the banner
		int h1 = (int) ((ad.getHeight() + 200) * RuntimeCache.getDensity());
		// For a 1080x1920 screen, density 3 and a banner height of 0, h1 is 600 and height is
		// 1320. That exceeds the width, so previewSize becomes 1080.
		int height = RuntimeCache.getScreenH() - h1;
		if (height > RuntimeCache.getScreenW()) {
			previewSize = RuntimeCache.getScreenW();
		} else {
			previewSize = height;
		}
		// The container and processImage both get the same square size, so the photo fills the
		// container until an overlay shrinks it.
		clp.height = previewSize;
		clp.width = previewSize;
		centerContainer.setLayoutParams(clp);
		lp.height = previewSize;
		lp.width = previewSize;

		RelativeLayout.LayoutParams extraLp = (RelativeLayout.LayoutParams) extraImageView.getLayoutParams();
		// The extra image is 1/4 of previewSize wide and 5/24 of previewSize high (6:5). For
		// previewSize 1080 that is 270x225.
		extraLp.width = (int) (0.25 * previewSize);
		extraLp.height = (int) (0.20833333333333334 * previewSize);

		// Half the unused screen width goes on each side. With screen width 1080 and previewSize
		// 1000, each margin is 40.
		extraLp.leftMargin = (int) ((RuntimeCache.getScreenW() - previewSize) * 0.5);
		extraLp.rightMargin = extraLp.leftMargin;

		extraImageView.setLayoutParams(extraLp);

		processImage.setLayoutParams(lp);
		// The speed selector and its icons stay hidden until an effect type that supports speed is
		// picked.
		speedGroup.setVisibility(View.INVISIBLE);
		typeIconL.setVisibility(View.INVISIBLE);
		typeIconR.setVisibility(View.INVISIBLE);

	}

	/**
	 * Rebuilds the preview from currentBitmaps. If the list is empty, it first loads every
	 * selected picture from disk into currentBitmaps on the calling thread. The last EffectTask or
	 * DoFilterTask in taskSet calls it after all frames are in place.
	 */
	public void displayAnimation() {

		animations.stop();
		animations = null;
		animations = new AnimationDrawable();
		List<BitmapDrawable> frameList = new ArrayList<BitmapDrawable>();
		if (!currentBitmaps.isEmpty()) {
			for (int i = 0; i < currentBitmaps.size(); i++) {
				BitmapDrawable drawable = new BitmapDrawable(getResources(), currentBitmaps.get(i));
				// frameList collects the forward frames only when they must be replayed in reverse
				// afterwards.
				if (!isRepeat) {
					frameList.add(drawable);
				}
				animations.addFrame(drawable, delay);
			}
		} else {
			List<SelectModel> imageList = RuntimeCache.currentImages;
			for (int i = 0; i < imageList.size(); i++) {
				SelectModel selectItem = imageList.get(i);
				if (selectItem.isSelected()) {
					Bitmap image = RuntimeImageLoader.getBitmapByPath(selectItem.getResultPath());
					currentBitmaps.add(image);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
					if (!isRepeat) {
						frameList.add(drawable);
					}
					animations.addFrame(drawable, delay);
				}
			}
		}
		// Walks frameList backwards, so frames 0,1,2 append as 2,1,0 after the forward pass.
		if (!isRepeat) {
			for (int i = 0; i < frameList.size(); i++) {
				animations.addFrame(frameList.get(frameList.size() - 1 - i), delay);
			}
		}
		animations.setOneShot(false);
		processImage.setImageDrawable(animations);
		animations.start();

	}

	/**
	 * Sets the effect grid up once. The click listener is attached first, then a worker thread
	 * builds the item list and adapter, and the grid is sized and bound on the main thread through
	 * handler.
	 */
	public void initEffect() {

		if (effectAdapter == null) {
			effectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A click on the item that is already selected does nothing.
					if (position != effectAdapter.getSelectedItem()) {
						// Position 0 ("Normal", type -1) cancels the effect's pending tasks and
						// reloads the unprocessed frames. currentEffectType -1 also makes the speed
						// selector ignore changes.
						if (position == 0) {
							if (!processDialog.isShowing()) {
								processDialog.show();
							}
							animations.stop();
							processImage.setImageBitmap(null);
							stopTask();
							currentEffectType = -1;
							speedGroup.setVisibility(View.INVISIBLE);
							typeIconL.setVisibility(View.INVISIBLE);
							typeIconR.setVisibility(View.INVISIBLE);
							LoadAnimation task = new LoadAnimation();
							task.execute();
						} else {
							effectAdapter.setSelectedItem(position);
							effectAdapter.notifyDataSetChanged();
							int effectType = effectAdapter.getItem(position).getEffectType();
							// Only effect types 0, 1, 4 and 12 show the speed selector. Type 4
							// gets the rain icons and the others get the snow icons.
							if (effectType != 0 && effectType != 1 && effectType != 4 && effectType != 12) {
								speedGroup.setVisibility(View.INVISIBLE);
								typeIconL.setVisibility(View.INVISIBLE);
								typeIconR.setVisibility(View.INVISIBLE);
							} else {
								speedGroup.setVisibility(View.VISIBLE);
								typeIconL.setVisibility(View.VISIBLE);
								typeIconR.setVisibility(View.VISIBLE);
								if (effectType == 4) {
									typeIconL.setImageDrawable(getResources().getDrawable(R.drawable.rain_s));
									typeIconR.setImageDrawable(getResources().getDrawable(R.drawable.rain_xl));
								} else {
									typeIconL.setImageDrawable(getResources().getDrawable(R.drawable.snow_s));
									typeIconR.setImageDrawable(getResources().getDrawable(R.drawable.snow_xl));
								}
							}
							// Stops the current animation, recycles the old frames and starts
							// rendering the new effect with the current speedNumber.
							doFirstEffectChange(effectType);
						}
						// Marks the clicked item selected in both branches, including position 0,
						// which the branch above does not mark.
						effectAdapter.setSelectedItem(position);
						effectAdapter.notifyDataSetChanged();

					}

				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<EffectItem> effectList = getEffectList();
					Bitmap origBitmap = RuntimeCache.getResultIcon();
					effectAdapter = new EffectGridAdapter(GifProcessActivity.this, 0, effectList, effectGrid, handler, origBitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) effectGrid.getLayoutParams();
							// The grid is one horizontal row with a column per item, each half of
							// getHotWidth wide. With a hot width of 300 and 12 items, columns are
							// 150 and the grid is 1800 wide.
							final int cols = effectAdapter.getCount();
							int height = RuntimeCache.getHotWidth() / 2;
							params.width = cols * height;
							effectGrid.setHorizontalSpacing(15);
							effectGrid.setColumnWidth(height);
							effectGrid.setNumColumns(cols);
							effectGrid.setLayoutParams(params);
							effectGrid.setAdapter(effectAdapter);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Sets the frame grid up once, following the same steps as initEffect: listener first, then
	 * adapter built on a worker thread and bound on the main thread.
	 */
	public void initFilter() {

		if (filterAdapter == null) {
			filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position != filterAdapter.getSelectedItem()) {
						// "Normal" removes the overlay. The photo returns to full preview size and
						// currentFrame is cleared, so goNext later skips merging.
						if (position == 0) {
							filterType = null;
							processImageCover.setVisibility(View.GONE);
							extraImageView.setVisibility(View.INVISIBLE);
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) processImage.getLayoutParams();
							lp.height = previewSize;
							lp.width = previewSize;
							if (currentFrame != null) {
								currentFrame.clear();
								currentFrame = null;
							}
						} else {
							// Any other item loads its overlay with FrameTask. The dialog shown
							// here is cancelled in FrameTask.onPostExecute.
							filterType = filterAdapter.getItem(position);
							if (!processDialog.isShowing()) {
								processDialog.show();
							}
							FrameTask task = new FrameTask(filterType);
							task.execute();
						}
						filterAdapter.setSelectedItem(position);
						filterAdapter.notifyDataSetChanged();
					}
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<FilterItem> filterList = getFilterList();
					Bitmap origBitmap = RuntimeCache.getResultIcon();
					filterAdapter = new FilterGridAdapter(GifProcessActivity.this, 0, filterList, filterGrid, handler, origBitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filterGrid.getLayoutParams();
							final int cols = filterAdapter.getCount();
							int height = RuntimeCache.getHotWidth() / 2;
							params.width = cols * height;
							filterGrid.setColumnWidth(height);
							filterGrid.setNumColumns(cols);
							filterGrid.setLayoutParams(params);
							filterGrid.setAdapter(filterAdapter);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Index 0 was already rendered by processFirstImage, so tasks cover indices 1 to count-1. A
	 * count of 5 queues tasks 1 to 4, and a count of 1 queues none, leaving only the first frame
	 * on processImage.
	 */
	public void doOtherEffectChange(EffectHelper helper, List<SelectModel> leftList, int effectType) {
		int count = helper.getCount();
		loadingProgress.setVisibility(View.VISIBLE);
		for (int i = 1; i < count; i++) {
			EffectTask task = new EffectTask(i, helper, effectType, null);
			taskSet.add(task);
			task.execute(i);
		}
	}

	/**
	 * Cancels every tracked task, then filters each entry of leftList on the shared executor at
	 * positions 1 and up, so index 0 stays for the first picture.
	 */
	public void doOtherFilterChange(int filterType, List<SelectModel> leftList) {
		Iterator<AsyncTask<Integer, Void, Bitmap>> its = taskSet.iterator();
		while (its.hasNext()) {
			AsyncTask<Integer, Void, Bitmap> t = its.next();
			t.cancel(true);
		}
		taskSet.clear();
		if (!leftList.isEmpty()) {
			for (int i = 0; i < leftList.size(); i++) {
				// These tasks are not added to taskSet. Each one's onPostExecute therefore finds
				// the set empty and rebuilds the animation.
				DoFilterTask task = new DoFilterTask((i + 1), filterType);
				task.executeOnExecutor(AppExecutorService.getExecutor(), leftList.get(i));
			}
		}
	}

	/**
	 * The animation stops and leaves the view before stopTask() recycles currentBitmaps, because
	 * the running frames draw those bitmaps. The first frame is rendered on a worker thread. The
	 * remaining frames are queued from the main thread once it is done.
	 */
	public void doFirstEffectChange(int effectType) {
		animations.stop();
		processImage.setImageBitmap(null);
		stopTask();
		currentEffectType = effectType;

		if (!processDialog.isShowing()) {
			processDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty currentImages makes get(0) throw on this worker thread.
				List<SelectModel> imageList = RuntimeCache.currentImages;
				List<SelectModel> leftList = new ArrayList<SelectModel>();
				// The first selected entry of currentImages is used.
				SelectModel selectItem = imageList.get(0);
				// If no entry is selected, entry 0 stays in use.
				for (SelectModel item : imageList) {
					if (item.isSelected()) {
						selectItem = item;
						break;
					}
				}
				Bitmap image = RuntimeImageLoader.getBitmapByPath(selectItem.getResultPath());
				List<Bitmap> list = new ArrayList<Bitmap>();
				list.add(image);
				// Types below 7 use RainEffectHelper with the type as subtype and the current
				// speedNumber.
				if (effectType < 7) {
					eff = new RainEffectHelper(false, speedNumber);
					eff.setSubType(effectType);
					eff.setContext(self);
					eff.initSelf();
					eff.prepare(list);
					Bitmap result = eff.processFirstImage();
					currentBitmaps.add(result);
				} else if (effectType >= 9) {
					eff = new CombinEffectHelper();
					eff.setContext(self);
					eff.initSelf();
					eff.prepare(list);
					Bitmap result = eff.processFirstImage();
					currentBitmaps.add(result);
				} else if (effectType >= 7) {
					int type = (effectType - 7);
					eff = new MoodLightEffectHelper();
					eff.setSubType(type);
					eff.setContext(self);
					eff.prepare(list);
					Bitmap result = eff.processFirstImage();
					currentBitmaps.add(result);
				}
				// Back on the main thread, the first rendered frame is shown at once while the
				// remaining frames render in the background.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (processDialog.isShowing()) {
							processDialog.cancel();
						}
						if (currentBitmaps.size() != 0) {
							processImage.setImageBitmap(currentBitmaps.get(0));
							doOtherEffectChange(eff, leftList, effectType);
						}
					}
				});
			}
		}).start();

	}

	/**
	 * Builds the ten frame choices in grid order: Normal, 8, 9, then 1 to 7. The name is the key
	 * FrameTask looks up in Constants.filterCoverTypes, and position 0 is the removal choice.
	 */
	public ArrayList<FilterItem> getFilterList() {
		ArrayList<FilterItem> items = new ArrayList<FilterItem>();
		FilterItem item1 = new FilterItem();
		item1.setFilterName("Normal");
		item1.setFilterType(0);

		FilterItem itemFl = new FilterItem();
		itemFl.setFilterName("8");
		itemFl.setFilterType(9);

		FilterItem itemRl = new FilterItem();
		itemRl.setFilterName("9");
		itemRl.setFilterType(10);

		FilterItem item2 = new FilterItem();
		item2.setFilterName("1");
		item2.setFilterType(1);

		FilterItem item3 = new FilterItem();
		item3.setFilterName("2");
		item3.setFilterType(2);

		FilterItem item4 = new FilterItem();
		item4.setFilterName("3");
		item4.setFilterType(3);

		FilterItem item5 = new FilterItem();
		item5.setFilterName("4");
		item5.setFilterType(5);

		FilterItem item6 = new FilterItem();
		item6.setFilterName("5");
		item6.setFilterType(6);

		FilterItem item7 = new FilterItem();
		item7.setFilterName("6");
		item7.setFilterType(7);

		FilterItem item8 = new FilterItem();
		item8.setFilterName("7");
		item8.setFilterType(8);

		items.add(item1);
		items.add(itemFl);
		items.add(itemRl);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		items.add(item5);
		items.add(item6);
		items.add(item7);
		items.add(item8);

		return items;
	}

	/**
	 * Builds the twelve effect choices. Position 0 has type -1, and the others carry types 0 to 10
	 * in order, which doFirstEffectChange maps to RainEffectHelper (0–6), MoodLightEffectHelper
	 * (7–8) or CombinEffectHelper (9–10).
	 */
	public ArrayList<EffectItem> getEffectList() {
		ArrayList<EffectItem> items = new ArrayList<EffectItem>();
		EffectItem item1 = new EffectItem();
		item1.setEffectName("Normal");
		item1.setEffectType(-1);

		EffectItem item2 = new EffectItem();
		item2.setEffectName("snow1");
		item2.setEffectType(0);

		EffectItem item3 = new EffectItem();
		item3.setEffectName("snow2");
		item3.setEffectType(1);

		EffectItem item4 = new EffectItem();
		item4.setEffectName("snow3");
		item4.setEffectType(2);

		EffectItem item5 = new EffectItem();
		item5.setEffectName("snow4");
		item5.setEffectType(3);

		EffectItem item6 = new EffectItem();
		item6.setEffectName("rain");
		item6.setEffectType(4);

		EffectItem item13 = new EffectItem();
		item13.setEffectName("water");
		item13.setEffectType(5);

		EffectItem item7 = new EffectItem();
		item7.setEffectName("star");
		item7.setEffectType(6);

		EffectItem item8 = new EffectItem();
		item8.setEffectName("light1");
		item8.setEffectType(7);

		EffectItem item9 = new EffectItem();
		item9.setEffectName("light2");
		item9.setEffectType(8);

		EffectItem item11 = new EffectItem();
		item11.setEffectName("suiji1");
		item11.setEffectType(9);

		EffectItem item12 = new EffectItem();
		item12.setEffectName("suiji2");
		item12.setEffectType(10);

		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		items.add(item5);
		items.add(item6);
		items.add(item13);
		items.add(item7);
		items.add(item8);
		items.add(item9);
		items.add(item11);
		items.add(item12);
		return items;
	}

	/**
	 * Loads a filter item's overlay bitmaps in the background, then installs them as looping
	 * animations on the main thread and makes the group the new currentFrame.
	 */
	public class FrameTask extends AsyncTask<Void, Void, FrameGroup> {
		FilterItem filter;

		public FrameTask(FilterItem item) {
			filter = item;
		}

		@Override
		protected FrameGroup doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// The filter name selects the entry of Constants.filterCoverTypes passed to
			// GetFilterBitmap.
			return GetFilterBitmap.getFrameBitmaps(self, Constants.filterCoverTypes.get(filter.getFilterName()), true);
		}

		@Override
		protected void onPostExecute(FrameGroup value) {
			// The dialog is dismissed before the cancellation check, so it closes either way.
			processDialog.cancel();
			if (isCancelled()) {
				return;
			}
			processImageCover.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) processImage.getLayoutParams();
			// The photo shrinks to 75% of previewSize so the overlay can frame it.
			lp.height = (int) (0.75 * previewSize);
			lp.width = (int) (0.75 * previewSize);
			if (filter.getFilterName().equalsIgnoreCase("8")) {
				// place the extra animation in a random corner
				int pos = new Random().nextInt(4);
				RelativeLayout.LayoutParams extraLp = (RelativeLayout.LayoutParams) extraImageView.getLayoutParams();
				// A fresh LayoutParams keeps only the size and margins. Alignment rules from an
				// earlier pick therefore do not stay alongside the new ones.
				RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(extraLp.width, extraLp.height);
				newLp.leftMargin = extraLp.leftMargin;
				newLp.rightMargin = extraLp.rightMargin;
				if (pos == 0) {
					newLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					newLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (pos == 1) {
					newLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					newLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (pos == 2) {
					newLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					newLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (pos == 3) {
					newLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					newLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}

				// The chosen corner is stored in the group, and goNext passes it to
				// FrameMergeHelper so the saved result matches the preview.
				value.setExtraPosition(pos);
				extraImageView.setLayoutParams(newLp);
			}
			// Both old animations stop before their replacements are built.
			if (frameAnimation != null) {
				frameAnimation.stop();
				frameAnimation = null;
			}
			if (extraAnimation != null) {
				extraAnimation.stop();
				extraAnimation = null;
			}
			frameAnimation = new AnimationDrawable();
			int i = 0;
			// Overlay frames always last 100 ms each, independent of delay.
			for (i = 0; i < value.getFrameBitmaps().size(); i++) {
				Bitmap image = value.getFrameBitmaps().get(i);
				BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
				frameAnimation.addFrame(drawable, 100);
			}
			frameAnimation.setOneShot(false);
			processImageCover.setImageDrawable(frameAnimation);
			frameAnimation.start();

			// The extra corner animation appears only when the group has extra bitmaps. Otherwise
			// the view is hidden.
			if (value.getExtraBitmaps() != null) {
				extraImageView.setVisibility(View.VISIBLE);
				extraAnimation = new AnimationDrawable();
				for (i = 0; i < value.getExtraBitmaps().size(); i++) {
					Bitmap image = value.getExtraBitmaps().get(i);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
					extraAnimation.addFrame(drawable, 100);
				}
				extraAnimation.setOneShot(false);
				extraImageView.setImageDrawable(extraAnimation);
				extraAnimation.start();
			} else {
				extraImageView.setVisibility(View.INVISIBLE);
			}

			// The previous group is cleared only after the new animations are installed from the
			// new group.
			if (currentFrame != null) {
				currentFrame.clear();
				currentFrame = null;
			}
			currentFrame = value;
		}
	}

	/**
	 * Adds currentBitmaps as frames to the existing animations without removing its current
	 * frames. With no bitmaps, it reloads the selected pictures through LoadAnimation behind the
	 * dialog.
	 */
	public void reloadPlayModel() {
		if (currentBitmaps != null && !currentBitmaps.isEmpty()) {
			for (int i = 0; i < currentBitmaps.size(); i++) {
				BitmapDrawable drawable = new BitmapDrawable(getResources(), currentBitmaps.get(i));
				animations.addFrame(drawable, delay);
			}
		} else {
			if (!processDialog.isShowing()) {
				processDialog.show();
			}
			LoadAnimation task = new LoadAnimation();
			task.execute();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == nextBtn) {
			// The merge does not start here. It starts when the prompt calls doNoCancelJob.
			ViewUtil.askCancelTask(self, self.getResources().getString(R.string.message_wait));
		} else if (v == effectTab) {
			filterIndex = 0;
			showFilterFontColor();
			initEffect();
		} else if (v == filterTab) {
			filterIndex = 1;
			showFilterFontColor();
			initFilter();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				setResult(RESULT_OK);
				finish();
				return;
			}
		} else if (resultCode == Activity.RESULT_FIRST_USER) {
			if (requestCode == 0) {
				Intent intent = new Intent();
				setResult(RESULT_FIRST_USER, intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		if (animations != null) {
			animations.stop();
		}
		processImage.setImageBitmap(null);
		processImage.clearAnimation();
		stopTask();
		if (extraAnimation != null) {
			extraAnimation.stop();
			extraImageView.setImageBitmap(null);
			extraImageView.clearAnimation();
			extraAnimation = null;
		}
		if (frameAnimation != null) {
			frameAnimation.stop();
			processImageCover.setImageBitmap(null);
			processImageCover.clearAnimation();
			frameAnimation = null;
		}
		if (currentFrame != null) {
			currentFrame.clear();
			currentFrame = null;
		}
		// Asks the runtime to collect the released bitmaps before the activity closes.
		System.gc();
		super.finish();
	}

	/**
	 * Cancels every tracked task with interruption and empties taskSet, then recycles and empties
	 * currentBitmaps. Callers must detach those bitmaps from any view first, because recycled
	 * bitmaps cannot be drawn.
	 */
	public void stopTask() {

		for (AsyncTask<Integer, Void, Bitmap> task : taskSet) {
			task.cancel(true);
		}
		taskSet.clear();
		if (currentBitmaps != null && !currentBitmaps.isEmpty()) {
			for (Bitmap image : currentBitmaps) {
				image.recycle();
			}
			currentBitmaps.clear();
		}
	}

	/**
	 * filterIndex 0 shows the effect panel and 1 shows the filter panel. Values 2 and 3 deselect
	 * both tabs and hide both panels.
	 */
	public void showFilterFontColor() {
		if (filterIndex == 0) {
			setColor(colorOrange, colorGray, colorGray, colorGray);
			effectTab.setSelected(true);
			filterTab.setSelected(false);
			filterContent.setVisibility(View.GONE);
			effectContent.setVisibility(View.VISIBLE);
		} else if (filterIndex == 1) {
			setColor(colorGray, colorOrange, colorGray, colorGray);
			effectTab.setSelected(false);
			filterTab.setSelected(true);
			filterContent.setVisibility(View.VISIBLE);
			effectContent.setVisibility(View.GONE);
		} else if (filterIndex == 2) {
			setColor(colorGray, colorGray, colorOrange, colorGray);
			effectTab.setSelected(false);
			filterTab.setSelected(false);
			filterContent.setVisibility(View.GONE);
			effectContent.setVisibility(View.GONE);
		} else if (filterIndex == 3) {
			setColor(colorGray, colorGray, colorGray, colorOrange);
			effectTab.setSelected(false);
			filterTab.setSelected(false);
			filterContent.setVisibility(View.GONE);
			effectContent.setVisibility(View.GONE);
		}
	}

	/**
	 * c1 colors the effect tab and c2 colors the filter tab.
	 */
	public void setColor(int c1, int c2, int c3, int c4) {
		filterTab.setTextColor(c2);
		effectTab.setTextColor(c1);
	}

	/**
	 * Renders one frame of the current effect with the shared helper and inserts it into
	 * currentBitmaps by position.
	 */
	public class EffectTask extends AsyncTask<Integer, Void, Bitmap> {
		private EffectHelper processHelper;
		private int effectType;
		private Bitmap pre;
		private int position;

		public EffectTask(int position, EffectHelper helper, int effectType, Bitmap pre) {
			this.position = position;
			processHelper = helper;
			this.effectType = effectType;
			this.pre = pre;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			// The helper already holds the prepared first picture and renders frame index position
			// from it.
			return processHelper.processOtherImage(position);
		}

		@Override
		protected void onPostExecute(Bitmap value) {
			if (isCancelled()) {
				return;
			}
			// Results arrive in any order. With [f0] and tasks 1 and 2 finishing 2 first, f2 is
			// appended to give [f0,f2], then f1 is inserted at 1 to give [f0,f1,f2].
			if (currentBitmaps.size() <= position) {
				currentBitmaps.add(value);
			} else {
				currentBitmaps.add(position, value);
			}
			// Only the task that empties the set rebuilds the animation and hides the progress
			// bar.
			taskSet.remove(this);
			if (taskSet.isEmpty()) {
				displayAnimation();
				loadingProgress.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Applies PictureProcessor.getFilterBitmap with the given type to one picture loaded from
	 * disk, and inserts the result by position.
	 */
	public class DoFilterTask extends AsyncTask<SelectModel, Void, Bitmap> {
		private int filterType;
		private int position;

		public DoFilterTask(int position, int filterType) {
			this.position = position;
			this.filterType = filterType;
		}

		@Override
		protected Bitmap doInBackground(SelectModel... params) {
			Log.i("filter task", "start do filter:" + position);
			Bitmap image = RuntimeImageLoader.getBitmapByPath(params[0].getResultPath());
			Bitmap result = PictureProcessor.getFilterBitmap(image, filterType);
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap value) {
			Log.i("filter task", "finish do filter:" + position);
			// Uses the same append-or-insert rule as EffectTask.
			if (currentBitmaps.size() <= position) {
				currentBitmaps.add(value);
			} else {
				currentBitmaps.add(position, value);
			}
			taskSet.remove(this);
			if (taskSet.isEmpty()) {
				displayAnimation();
			}
		}
	}

	/**
	 * Loads the selected pictures into currentBitmaps off the main thread and returns them as a
	 * looping animation, which onPostExecute installs on processImage.
	 */
	public class LoadAnimation extends AsyncTask<Void, Void, AnimationDrawable> {

		@Override
		protected AnimationDrawable doInBackground(Void... params) {
			AnimationDrawable drawables = new AnimationDrawable();
			List<SelectModel> imageList = RuntimeCache.currentImages;
			// The old bitmaps are dropped without recycling. The position-0 effect click calls
			// stopTask before starting this task.
			currentBitmaps.clear();
			frameCount = 0;
			List<BitmapDrawable> frameList = new ArrayList<BitmapDrawable>();
			for (int i = 0; i < imageList.size(); i++) {
				SelectModel selectItem = imageList.get(i);
				if (selectItem.isSelected()) {
					frameCount++;
					Bitmap image = RuntimeImageLoader.getBitmapByPath(selectItem.getResultPath());
					currentBitmaps.add(image);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
					if (!isRepeat) {
						frameList.add(drawable);
					}
					drawables.addFrame(drawable, delay);
				}
			}
			if (!isRepeat) {
				for (int i = 0; i < frameList.size(); i++) {
					drawables.addFrame(frameList.get(frameList.size() - 1 - i), delay);
				}
			}
			drawables.setOneShot(false);

			return drawables;
		}

		@Override
		protected void onPostExecute(AnimationDrawable value) {
			// Runs on the main thread after loading, hiding every loading indicator before the
			// animation starts.
			loadingProgress.setVisibility(View.INVISIBLE);
			if (processDialog != null && processDialog.isShowing()) {
				processDialog.cancel();
			}
			animations = value;
			processImage.setImageDrawable(animations);
			animations.start();
		}

	}

	private Bitmap currentShowFrame;

	/**
	 * Frames shown in the preview, in play order. This activity owns them, and stopTask recycles
	 * them.
	 */
	private List<Bitmap> currentBitmaps = new ArrayList<Bitmap>();

	/**
	 * Publishes result as RuntimeCache.resultBitmaps, writes a 160x160 cover image on a worker
	 * thread, and then opens the share screen with the timing settings.
	 */
	public void next() {
		RuntimeCache.resultBitmaps = result;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop runs once, so only the cover built from result index 0 is written.
				for (int i = 0; i < 1; i++) {
					SelectModel model = new SelectModel();
					String path = RuntimeCache.getCurrentInternalImageFolder() + File.separator + "IMG_RESULT_" + i + ".jpg";
					try (FileOutputStream out = new FileOutputStream(path)) {
						int quality = 90;
						// Quality is 90 for a single result and 50 when there are several.
						if (RuntimeCache.resultBitmaps.size() > 1) {
							quality = 50;
						}
						// Scales a mutable ARGB_8888 copy of the first result to 160x160 without
						// filtering.
						Bitmap rgbaCover = Bitmap.createScaledBitmap(RuntimeCache.resultBitmaps.get(i).copy(Bitmap.Config.ARGB_8888, true), 160, 160, false);
						rgbaCover.compress(Bitmap.CompressFormat.PNG, quality, out);
						out.flush();
						rgbaCover.recycle();
					} catch (Exception e) {
						e.printStackTrace();
						// If writing fails, the share screen is never opened.
						return;
					}
				}
				// The share screen's result comes back to onActivityResult under request code 0.
				Intent intent = new Intent(self, PhotoShareActivity.class);
				PhotoEditResult resultData = new PhotoEditResult();
				resultData.setType(0);
				resultData.setDelay(delay);
				resultData.setPlayback(!isRepeat);
				intent.putExtra("result", resultData);
				self.startActivityForResult(intent, 0);
			}
		}).start();
		// These run on the main thread right after the worker starts, without waiting for the file
		// write.
		loadingProgress.setVisibility(View.GONE);
		processDialog.dismiss();
	}

	/**
	 * Merged output frames, filled by goNext or FilterTask and handed on in next().
	 */
	List<Bitmap> result = new ArrayList<Bitmap>();

	/**
	 * Merges one picture with one overlay frame Mat, the shared mask and an optional corner Mat
	 * through FrameMergeHelper, and stores the output in result by position.
	 */
	public class FilterTask extends AsyncTask<Integer, Void, Bitmap> {
		private int position;
		private Bitmap pre;
		private Mat fMat;
		private Mat maskMat;
		private Mat extraMat;
		private int extraPosition;

		public FilterTask(int position, Mat fMat, Mat maskMat, Bitmap pre, Mat extraMat, int extraPosition) {
			this.position = position;
			this.pre = pre;
			this.fMat = fMat;
			this.maskMat = maskMat;
			this.extraMat = extraMat;
			this.extraPosition = extraPosition;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			// The extra Mat is null and extraPosition is 0 when the overlay has no extra bitmaps.
			return FrameMergeHelper.process(self, pre, fMat, maskMat, extraMat, extraPosition);
		}

		@Override
		protected void onPostExecute(Bitmap value) {
			if (isCancelled()) {
				return;
			}
			// Uses the same append-or-insert rule as EffectTask, applied to result.
			if (result.size() <= position) {
				result.add(value);
			} else {
				result.add(position, value);
			}
			// Inside this class, maskMat names the task's own field, which goNext set to the
			// activity's shared mask, so the release below frees that shared Mat. frameMat is the
			// activity's field.
			taskSet.remove(this);
			if (taskSet.isEmpty()) {
				frameMat.release();
				maskMat.release();
				next();
			}
		}
	}

	/**
	 * Without an overlay, each frame becomes an RGB_565 copy and next() runs at once. With an
	 * overlay, one FilterTask per output frame is queued, and the last one to finish calls next().
	 */
	public void goNext() {
		result = new ArrayList<Bitmap>();
		result.clear();
		loadingProgress.setVisibility(View.VISIBLE);
		if (currentFrame == null) {
			for (Bitmap bm : currentBitmaps) {
				Mat m = new Mat();
				Utils.bitmapToMat(bm, m);
				// The Mat round trip yields a new RGB_565 bitmap with the source's size.
				Bitmap bmp1 = Bitmap.createBitmap(m.cols(), m.rows(), Bitmap.Config.RGB_565);
				Utils.matToBitmap(m, bmp1);
				result.add(bmp1);
			}
			next();
		} else {
			// i is the output position and j is the source picture index. They advance together.
			int i = 0;
			int j = 0;
			// build a mask of the frame's inner area from the first frame bitmap
			Bitmap fbm = currentFrame.getFrameBitmaps().get(0);
			frameMat = new Mat();
			Utils.bitmapToMat(fbm, frameMat);
			// The overlay is normalized to 480x480 before the mask is cut out.
			Imgproc.resize(frameMat, frameMat, new Size(480, 480));
			Mat gray = new Mat();
			Imgproc.cvtColor(frameMat, gray, Imgproc.COLOR_BGR2GRAY);
			Rect opencvRect = new Rect();
			// The region starts 60 pixels in and spans 360, so it is the centred square with a
			// 60-pixel border: 60+360+60=480.
			opencvRect.x = 60;
			opencvRect.y = 60;
			opencvRect.width = 360;
			opencvRect.height = 360;
			Mat roi = gray.submat(opencvRect);
			Scalar scalar1 = new Scalar(5);
			// CMP_LE sets 255 in maskMat wherever the grey value is at most 5 and 0 elsewhere.
			Core.compare(roi, scalar1, maskMat, Core.CMP_LE);
			gray.release();
			Imgproc.resize(maskMat, maskMat, new Size(360, 360));
			// With one picture, the overlay supplies the animation: one output per overlay bitmap,
			// or per extra bitmap when the overlay is still, or a single output. A 6-bitmap
			// overlay gives 6 tasks on the same picture.
			if (currentBitmaps.size() == 1) {
				Bitmap bm = currentBitmaps.get(0);
				if (currentFrame.getFrameBitmaps().size() > 1) {
					for (int k = 0; k < currentFrame.getFrameBitmaps().size(); k++) {
						int frameIndex = k % currentFrame.getFrameBitmaps().size();
						Bitmap curFrame = currentFrame.getFrameBitmaps().get(frameIndex);
						Mat curFrameMat = new Mat();
						Utils.bitmapToMat(curFrame, curFrameMat);
						if (currentFrame.getExtraBitmaps() != null) {
							int extraNumber = k % currentFrame.getExtraBitmaps().size();
							Bitmap extraFrame = currentFrame.getExtraBitmaps().get(extraNumber);
							Mat extraMat = new Mat();
							Utils.bitmapToMat(extraFrame, extraMat);
							FilterTask task = new FilterTask(k, curFrameMat, maskMat, bm, extraMat, currentFrame.getExtraPosition());
							taskSet.add(task);
							task.execute(k);
						} else {
							FilterTask task = new FilterTask(k, curFrameMat, maskMat, bm, null, 0);
							taskSet.add(task);
							task.execute(k);
						}
					}
				} else {
					if (currentFrame.getExtraBitmaps() != null) {
						for (int l = 0; l < currentFrame.getExtraBitmaps().size(); l++) {
							int extraNumber = l % currentFrame.getExtraBitmaps().size();
							Bitmap extraFrame = currentFrame.getExtraBitmaps().get(extraNumber);
							Mat extraMat = new Mat();
							Utils.bitmapToMat(extraFrame, extraMat);
							// Each task gets its own clone of the single overlay Mat, while
							// maskMat is shared by all of them.
							FilterTask task = new FilterTask(l, frameMat.clone(), maskMat, bm, extraMat, currentFrame.getExtraPosition());
							taskSet.add(task);
							task.execute(l);
						}
					} else {
						FilterTask task = new FilterTask(i, frameMat.clone(), maskMat, bm, null, 0);
						taskSet.add(task);
						task.execute(i);
					}
				}
			} else {
				// With several pictures, there is one output per picture. Overlay and extra
				// bitmaps cycle by index modulo their counts, so 5 pictures and 3 overlay bitmaps
				// use overlays 0,1,2,0,1.
				for (; i < currentBitmaps.size(); i++, j++) {
					Bitmap bm = currentBitmaps.get(j);
					if (currentFrame.getFrameBitmaps().size() > 1) {
						int frameIndex = j % currentFrame.getFrameBitmaps().size();
						Bitmap curFrame = currentFrame.getFrameBitmaps().get(frameIndex);
						Mat curFrameMat = new Mat();
						Utils.bitmapToMat(curFrame, curFrameMat);
						if (currentFrame.getExtraBitmaps() != null) {
							int extraNumber = j % currentFrame.getExtraBitmaps().size();
							Bitmap extraFrame = currentFrame.getExtraBitmaps().get(extraNumber);
							Mat extraMat = new Mat();
							Utils.bitmapToMat(extraFrame, extraMat);
							FilterTask task = new FilterTask(i, curFrameMat, maskMat, bm, extraMat, currentFrame.getExtraPosition());
							taskSet.add(task);
							task.execute(i);
						} else {
							FilterTask task = new FilterTask(i, curFrameMat, maskMat, bm, null, 0);
							taskSet.add(task);
							task.execute(i);
						}
					} else {
						if (currentFrame.getExtraBitmaps() != null) {
							int extraNumber = j % currentFrame.getExtraBitmaps().size();
							Bitmap extraFrame = currentFrame.getExtraBitmaps().get(extraNumber);
							Mat extraMat = new Mat();
							Utils.bitmapToMat(extraFrame, extraMat);
							FilterTask task = new FilterTask(i, frameMat.clone(), maskMat, bm, extraMat, currentFrame.getExtraPosition());
							taskSet.add(task);
							task.execute(i);
						} else {
							FilterTask task = new FilterTask(i, frameMat.clone(), maskMat, bm, null, 0);
							taskSet.add(task);
							task.execute(i);
						}
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == speedGroup && currentEffectType != -1) {
			if (checkedId == R.id.button_one) {
				if (speedNumber != 1) {
					speedNumber = 1;
					doFirstEffectChange(currentEffectType);
				}
			} else if (checkedId == R.id.button_two) {
				if (speedNumber != 2) {
					speedNumber = 2;
					doFirstEffectChange(currentEffectType);
				}
			} else if (checkedId == R.id.button_three) {
				if (speedNumber != 3) {
					speedNumber = 3;
					doFirstEffectChange(currentEffectType);
				}
			}
		}
	}

	/**
	 * Chains each picture through processFeatherEffect with the previous output as input, starting
	 * from preBitmap. It appends to currentBitmaps from the background thread and rebuilds the
	 * animation afterwards.
	 */
	public class DoMultiFeatherEffectTask extends AsyncTask<List<SelectModel>, Void, Boolean> {

		private BaseEffectHelper processHelper;
		private Bitmap pre;

		public DoMultiFeatherEffectTask(BaseEffectHelper helper, Bitmap preBitmap) {
			processHelper = helper;
			pre = preBitmap;
		}

		@Override
		protected Boolean doInBackground(List<SelectModel>... params) {
			List<SelectModel> leftList = params[0];
			int count = 0;
			for (SelectModel model : leftList) {
				count++;
				Bitmap image = RuntimeImageLoader.getBitmapByPath(model.getResultPath());
				// count starts at 1 for the first picture in the list.
				Bitmap result = processHelper.processFeatherEffect(pre, image, count);
				currentBitmaps.add(result);
				pre = result;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean value) {
			displayAnimation();
		}

	}

	@Override
	public Activity getActivity() {
		return self;
	}

	@Override
	public void doNoCancelJob() {
		goNext();
	}

}
