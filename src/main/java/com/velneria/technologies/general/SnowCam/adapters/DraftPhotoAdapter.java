/*
 * Turns a list of saved photo file names, plus an optional advertisement entry at index 0, into
 * grid cells whose thumbnails load off the UI thread. getView builds each cell and tags its photo
 * view with the file name. loadBitmaps runs when scrolling stops or after a reload is flagged: it
 * decodes photos on a three-thread pool and fetches the ad image on a new thread, and baseHandler
 * puts each result into the view that still carries the matching tag. In delete mode, taps mark
 * positions in deleteMap, and deletePhoto removes those files and entries. In comment mode, one
 * position is held in selectPosition. Outside both, a tap opens a single preview until
 * resetPreview is called.
 */
package com.velneria.technologies.general.SnowCam.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.velneria.technologies.general.SnowCam.BackUpActivity;
import com.velneria.technologies.general.SnowCam.PhotoShareActivity;
import com.velneria.technologies.general.SnowCam.R;
import com.velneria.technologies.general.SnowCommon.client.model.CollectionModel;
import com.velneria.technologies.general.SnowCommon.client.model.DraftViewHolder;
import com.velneria.technologies.general.SnowCommon.common.FilterItem;
import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;
import com.velneria.technologies.general.SnowCommon.common.util.AdsTask;
import com.velneria.technologies.general.SnowCommon.common.util.CameraHelper;
import com.velneria.technologies.general.SnowCommon.common.util.MediaHelper;
import com.velneria.technologies.general.SnowCommon.common.util.SnowCommonUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the scroll listener so that it can register itself on the grid and drive thumbnail
 * loading from scroll events.
 */
public class DraftPhotoAdapter extends ArrayAdapter<String> implements AbsListView.OnScrollListener {

    boolean isDeleteMode = false;
    /**
     * Urls are added and removed by MyClickListen.
     */
    public List<String> selectList = new ArrayList<String>();

    /**
     * The inner listener classes use this alias to call notifyDataSetChanged on the adapter.
     */
    DraftPhotoAdapter self = this;
    boolean deleteMode = false;
    /**
     * Cleared when a preview opens and set again only by resetPreview, so further photo taps open
     * nothing until then.
     */
    boolean canPreview = true;
    /**
     * Tells the next onScroll call that reports visible items to load thumbnails at once, without
     * waiting for the scroll to go idle.
     */
    boolean isReload = false;

    boolean isComment;
    AppnextAd ad;
    AppnextAPI api;
    /**
     * Capacity and entry sizes are in kilobytes. clearCache sets this to null, and getBitmap
     * builds a new empty cache the next time it is called.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Keys are adapter positions marked for deletion. The value is always "true", and only the
     * keys are ever read.
     */
    HashMap<Integer, String> deleteMap = new HashMap<Integer, String>();

    Context context;
    GridView gridView;
    List<String> dataArray;

    ExecutorService mImageThreadPool;

    BitmapFactory.Options opts = null;
    BackUpActivity ac;
    /**
     * Three background colours; one is picked at random for the ad cell.
     */
    int[] color = new int[3];
    /**
     * The last visible range reported by onScroll, reused when scrolling goes idle.
     */
    int mFirstVisibleItem, mVisibleItemCount;
    /**
     * The cell built for the ad entry. getView returns it unchanged for position 0 while loadAds
     * is set.
     */
    View adView;

    boolean loadAds = false;
    boolean isFirstEnter = true;
    boolean isscroll = false;

    /**
     * Carries a decoded bitmap and its file name from a pool thread to baseHandler.
     */
    public class DataModel {
        Bitmap bm;
        String url;
    }

    // 1 select 2 unselected
    class MyClickListen implements View.OnClickListener {
        // type : 1 select 2 unselect
        int type;
        String url;
        View other;

        /**
         * Type 1 adds url to selectList and any other type removes it. The click then shows other
         * and hides the clicked view, so the two views swap.
         */
        MyClickListen(int type, String url, View other) {
            this.type = type;
            this.url = url;
            this.other = other;
        }

        @Override
        public void onClick(View v) {
            // A click is ignored unless the clicked view is currently shown.
            if (v.isShown()) {
                if (type == 1) selectList.add(url);
                else selectList.remove(url);
                other.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DataModel data = (DataModel) msg.obj;
                String imageUrl = data.url;
                // A cell that has scrolled away or been rebuilt no longer holds this tag, so the
                // lookup gives null and the bitmap is only dropped for display.
                ImageView imageView = (ImageView) gridView.findViewWithTag(imageUrl);
                if (imageView != null) {
                    imageView.setImageBitmap(data.bm);
                }
                // A GIF with the same base name, for example "a.jpg" giving "a.gif" in the GIF
                // directory, marks the item as a video. The icon view is found by the tag url +
                // "video".
                String path = CameraHelper.getResultGifDir() + File.separator
                        + imageUrl.replace(".jpg", ".gif");
                File f = new File(path);
                ImageView icon = (ImageView) gridView
                        .findViewWithTag(imageUrl + "video");
                if (f.exists()) {
                    if (icon != null)
                        icon.setVisibility(View.VISIBLE);
                } else {
                    if (icon != null)
                        icon.setVisibility(View.GONE);
                }
            } else if (msg.what == 2) {
                Bitmap bm = (Bitmap) msg.obj;
                // The ad cell is the only view tagged "ads".
                ImageView imageView = (ImageView) gridView.findViewWithTag("ads");
                if (imageView != null) {
                    imageView.setImageBitmap(bm);
                    imageView.setBackgroundColor(context.getResources().getColor(R.color.black));
                }
            }
        }
    };

    /**
     * Takes resources from the activity's base context and registers this adapter as the grid's
     * scroll listener.
     */
    public DraftPhotoAdapter(BackUpActivity ac, int textViewResourceId,
                             List<String> objects, GridView gv, boolean isComment) {
        super(ac, textViewResourceId, objects);
        this.ac = ac;
        this.dataArray = objects;
        this.gridView = gv;
        context = ac.getBaseContext();
        this.isComment = isComment;

        gv.setOnScrollListener(this);

        // Capacity is one eighth of the maximum heap, in KB. For example, a 256 MB heap gives
        // 268435456 * 0.125 / 1024 = 32768 KB. sizeOf counts at least 1 KB so that tiny bitmaps
        // still use up space.
        mMemoryCache = new LruCache<String, Bitmap>(
                (int) Math.round((Runtime.getRuntime().maxMemory() * 0.125) / 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                int bitmapSize = value.getByteCount() / 1024;
                if (bitmapSize == 0) {
                    bitmapSize = 1;
                }
                return bitmapSize;
            }
        };
        opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel, half the size of the default ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        color[0] = context.getResources().getColor(R.color.color1);
        color[1] = context.getResources().getColor(R.color.color2);
        color[2] = context.getResources().getColor(R.color.color3);

    }

    /**
     * Empties the cache and drops it. The next getBitmap call builds a new empty cache.
     */
    public void clearCache() {
        if (mMemoryCache != null) {
            if (mMemoryCache.size() > 0) {
                Log.d("CacheUtils", "mMemoryCache.size() " + mMemoryCache.size());
                mMemoryCache.evictAll();
                Log.d("CacheUtils", "mMemoryCache.size()" + mMemoryCache.size());
            }
            mMemoryCache = null;
        }
    }

    public HashMap<Integer, String> getDeleteMap() {
        return deleteMap;
    }

    /**
     * Entering or leaving delete mode clears every marked position.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        deleteMap.clear();
    }

    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        // While ads are loaded, the stored ad cell is reused as it is for position 0.
        if (position == 0 && loadAds && adView != null) {
            return adView;
        }
        String imageinfo = getItem(position);
        DraftViewHolder holder;
        holder = new DraftViewHolder();
        convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.draft_photo_viewer, null);
        holder.photo = (ImageView) convertView.findViewById(R.id.draft_photo);
        holder.cb = (ImageView) convertView.findViewById(R.id.cb);
        holder.video = (ImageView) convertView.findViewById(R.id.video);
        holder.adicon = (ImageView) convertView.findViewById(R.id.ad_icon);
        ViewGroup.LayoutParams para = holder.photo.getLayoutParams();
        // Every photo cell is a square whose side is RuntimeCache.getHotWidth().
        para.height = RuntimeCache.getHotWidth();
        para.width = RuntimeCache.getHotWidth();
        holder.photo.setLayoutParams(para);
        convertView.setTag(holder);

        boolean isads = false;
        String photoName = "";

        holder.adicon.setVisibility(View.INVISIBLE);
        // Ad entries are the strings that start with "ads::". Their photo view is tagged "ads",
        // and photoName stays empty.
        if (imageinfo.startsWith("ads::")) {
            isads = true;
            holder.cb.setVisibility(View.GONE);
            holder.video.setVisibility(View.GONE);
            holder.photo.setTag("ads");
            Random r = new Random();
            // Any of the three loaded colours.
            holder.photo.setBackgroundColor(color[r.nextInt(color.length)]);
            holder.adicon.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.VISIBLE);
            photoName = imageinfo;
            holder.photo.setTag(photoName);
        }

        // The listeners capture the position, so deleteMap and selectPosition record positions
        // rather than file names.
        holder.photo.setOnClickListener(new PhotoClickListen(photoName, position, isads));
        holder.cb.setOnClickListener(new CBClickListen(position));

        holder.cb.setTag(photoName + position);

        holder.video.setTag(photoName + "video");

        // In comment mode the checkbox stays visible. Otherwise the block below sets its
        // visibility again from deleteMode.
        if (isComment || deleteMode) holder.cb.setVisibility(View.VISIBLE);
        else holder.cb.setVisibility(View.GONE);

        if (!isComment) {
            if (deleteMode) {
                holder.cb.setVisibility(View.VISIBLE);
                if (deleteMap.containsKey(position))
                    holder.cb.setImageDrawable(context.getResources().getDrawable(R.drawable.a_51));
                else
                    holder.cb.setImageDrawable(context.getResources().getDrawable(R.drawable.a_49));
            } else holder.cb.setVisibility(View.GONE);
        } else {
            // Every cell except the selected one gets the a_49 image. The selected cell keeps the
            // image its layout starts with.
            if (selectPosition == null || selectPosition != position)
                holder.cb.setImageDrawable(context.getResources().getDrawable(R.drawable.a_49));
        }

        // Only the memory cache is checked here, so no file is decoded on the UI thread.
        if (!isads) {
            Bitmap value = getBitmap(photoName);
            if (value != null) {
                holder.photo.setImageBitmap(value);
            } else {
                holder.photo.setImageBitmap(null);
            }
        }

        if (isads) {
            holder.cb.setVisibility(View.GONE);
            holder.photo.setImageBitmap(null);
            // Stores the ad cell so that later getView calls for position 0 return it.
            adView = convertView;
        }
        return convertView;
    }

    public void setLoadAds(boolean loadAds) {
        this.loadAds = loadAds;
    }

    public void addAdItem(AppnextAd ad, AppnextAPI api) {
        // Clearing adView makes the next getView for position 0 build a new ad cell.
        if (dataArray.size() > 0 && dataArray.get(0).startsWith("ads::")) {
            dataArray.remove(0);
            adView = null;
        }

        FilterItem item1 = new FilterItem();
        item1.setFilterName(ad.getAdTitle());
        item1.setIsads(true);
        item1.setImageURL(ad.getImageURL());
        String adsStr = "ads::";
        adsStr += ad.getAdTitle() + "::" + ad.getImageURL();
        dataArray.add(0, adsStr);

        isReload = true;

        this.api = api;
        this.ad = ad;
        loadAds = true;

        AdsTask.ad = ad;
        AdsTask.api = api;
    }

    public void setAds(AppnextAd ad, AppnextAPI api) {
        this.api = api;
        this.ad = ad;
    }

    /**
     * In delete mode a tap toggles the position in deleteMap. Otherwise it sets selectPosition,
     * and refreshes the grid only when the tap moves an existing selection to another position.
     */
    class CBClickListen implements View.OnClickListener {
        int position;

        CBClickListen(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (deleteMode) {
                if (deleteMap.containsKey(position))
                    deleteMap.remove(position);
                else
                    deleteMap.put(position, "true");
                self.notifyDataSetChanged();
            } else {
                // The first selection, or a tap on the same position, is stored without a refresh.
                if (selectPosition != null && selectPosition != position) {
                    selectPosition = position;
                    self.notifyDataSetChanged();
                } else {
                    selectPosition = position;
                }
            }
        }
    }

    class PhotoClickListen implements View.OnClickListener {

        String url;
        int position;
        boolean isads;

        PhotoClickListen(String url, int pos, boolean isads) {
            this.url = url;
            this.position = pos;
            this.isads = isads;
        }

        @Override
        public void onClick(View v) {
            // An ad tap reports the click through api on the handler thread and returns, so it
            // never previews or toggles deletion.
            if (isads) {
                baseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        api.adClicked(ad);
                    }
                });
                return;
            }
            if (deleteMode) {
                if (deleteMap.containsKey(position))
                    deleteMap.remove(position);
                else
                    deleteMap.put(position, "true");
                self.notifyDataSetChanged();
            } else {
                // canPreview stops a second preview from starting before resetPreview.
                if (canPreview) {
                    canPreview = false;
                    // The cover comes from the cover directory, and its GIF counterpart is looked
                    // for in the GIF directory.
                    String pathjpg = CameraHelper.getResultCoverDir()
                            + File.separator + url;
                    String pathGif = CameraHelper.getResultGifDir()
                            + File.separator
                            + url.replace(".jpg", ".gif");
                    CollectionModel model = new CollectionModel();
                    File f = new File(pathGif);
                    if (f.exists()) {
                        model.setVideo(true);
                        model.setGifPath(pathGif);
                    }
                    model.setCoverPath(pathjpg);

                    // The model reaches PhotoShareActivity through the static SnowCommonUtil.model
                    // field. The intent itself carries only type 1, and the result comes back to
                    // ac with request code 1.
                    SnowCommonUtil.model = model;

                    Intent i = new Intent(context, PhotoShareActivity.class);
                    i.putExtra("type", 1);
                    ac.startActivityForResult(i, 1);
                }
            }
        }

    }

    /**
     * Null until the first checkbox tap outside delete mode.
     */
    public Integer getSelectPosition() {
        return selectPosition;
    }

    Integer selectPosition = null;


    /**
     * Loads only once scrolling stops, so a fling starts no decoding for the cells it passes.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        // On the first report with visible items, or after a reload is flagged, loads at once and
        // then clears both flags.
        if ((isFirstEnter || isReload) && visibleItemCount > 0) {
            loadBitmaps(firstVisibleItem, visibleItemCount);
            isFirstEnter = false;
            isReload = false;
        }
    }

    @SuppressLint("NewApi")
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        for (int i = firstVisibleItem; i < firstVisibleItem
                + visibleItemCount; i++) {
            final String imageUrl = dataArray.get(i);
            boolean isads = false;
            if (imageUrl.startsWith("ads::")) {
                isads = true;
            }
            if (isads) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // For example, "ads::t::u".split("::") gives ["ads", "t", "u"], so index 2
                        // is the image url.
                        String url = imageUrl.split("::")[2];
                        Bitmap bm = getBitmapFromUrl(url);

                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = bm;
                        baseHandler.sendMessage(msg);
                    }
                }).start();
            } else {
                getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the cache and falls back to decoding the cover file.
                        Bitmap bit = getBitmapFromMemCache(imageUrl);
                        DataModel data = new DataModel();
                        data.bm = bit;
                        data.url = imageUrl;
                        Message message = new Message();
                        message.what = 1;
                        message.obj = data;
                        baseHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Returns null for a malformed URL, an I/O failure or undecodable data. Closing the
     * BufferedInputStream also closes the connection stream.
     */
    private Bitmap getBitmapFromUrl(String imgUrl) {
        URL url;
        Bitmap bitmap = null;
        try {
            url = new URL(imgUrl);
            InputStream is = url.openConnection()
                    .getInputStream();
            try (BufferedInputStream bis = new BufferedInputStream(is)) {
                bitmap = BitmapFactory.decodeStream(bis);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A fixed pool of three threads, created on first use and shared by all photo loads.
     */
    public ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(3);
                }
            }
        }
        return mImageThreadPool;
    }

    /**
     * Decodes the cover image from the cover directory with the RGB_565 options. The result is
     * null when the file is missing or cannot be decoded.
     */
    private Bitmap getVideoThumbnail(String videoPath) {
        String path = CameraHelper.getResultCoverDir() + File.separator
                + videoPath;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Does nothing unless delete mode is on and at least one position is marked. It deletes each
     * marked item's cover and GIF files and removes the names from dataArray. It does not refresh
     * the grid itself; it only flags a reload.
     */
    public void deletePhoto() {
        if (!deleteMode || deleteMap == null || deleteMap.size() <= 0)
            return;
        Iterator<Integer> it = deleteMap.keySet().iterator();
        List<String> removeList = new ArrayList<String>();
        while (it.hasNext()) {
            int key = it.next();
            String value = dataArray.get(key);
            removeList.add(value);
            String pathCover = CameraHelper.getResultCoverDir()
                    + File.separator + value;
            String gifPath = CameraHelper.getResultGifDir()
                    + File.separator + value.replace(".jpg", ".gif");

            MediaHelper.deleteFile(pathCover);
            MediaHelper.deleteFile(gifPath);
        }

        // Removing by name after the first loop keeps the positions read from deleteMap valid
        // while that loop runs.
        for (String item : removeList) {
            if (dataArray.contains(item)) {
                dataArray.remove(item);
            }
        }
        deleteMap.clear();
        isReload = true;
    }

    /**
     * Allows photo taps to open a preview again, and flags a reload for the next onScroll.
     */
    public void resetPreview() {
        canPreview = true;
        isReload = true;
    }

    /**
     * Only looks in the cache. If the cache was cleared, it rebuilds an empty one with the same
     * sizing and returns null for this call.
     */
    public Bitmap getBitmap(String imagePath) {
        Bitmap bitmap = null;
        LruCache<String, Bitmap> cache = mMemoryCache;
        if (cache != null) {
            bitmap = cache.get(imagePath);
        } else {
            mMemoryCache = new LruCache<String, Bitmap>(
                    (int) Math.round((Runtime.getRuntime().maxMemory() * 0.125) / 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    int bitmapSize = value.getByteCount() / 1024;
                    if (bitmapSize == 0) {
                        bitmapSize = 1;
                    }
                    return bitmapSize;
                }
            };
        }
        return bitmap;
    }

    /**
     * Runs on pool threads. Exceptions are logged, and whatever bitmap was obtained, possibly
     * null, is returned.
     */
    public Bitmap getBitmapFromMemCache(String imagePath) {
        Bitmap bitmap = getBitmap(imagePath);
        try {
            if (bitmap == null) {
                bitmap = getVideoThumbnail(imagePath);
                // The bitmap is stored only if the cache still exists, since clearCache may have
                // dropped it in the meantime.
                if (bitmap != null)
                    if (mMemoryCache != null) mMemoryCache.put(imagePath, bitmap);
            }
        } catch (Exception e) {
            Log.e("LoadImage", "Fail to load image:" + e.getMessage());
        }
        return bitmap;
    }

}
