/*
 * Drives the share screen, which previews a finished result and forwards the user's button presses
 * to the owning activity's handler. The constructor only stores its collaborators, so initView
 * must run before initData, startPlay or removeTask; those methods use the views it finds. For
 * type 0, initData builds a looping frame animation from RuntimeCache.resultBitmaps. It also moves
 * the first result image into the cover folder and records that path in the edit result. Any other
 * type shows the cover picture or the GIF of SnowCommonUtil.model. Both branches post message 2 to
 * the private handler, which shows a banner ad in adLay.
 */
package com.velneria.technologies.general.SnowCam.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velneria.technologies.general.SnowCam.PhotoShareActivity;
import com.velneria.technologies.general.SnowCam.R;
import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;
import com.velneria.technologies.general.SnowCommon.client.model.CollectionModel;
import com.velneria.technologies.general.SnowCommon.common.ButtonHighlighterOnTouchListener;
import com.velneria.technologies.general.SnowCommon.common.PhotoEditResult;
import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;
import com.velneria.technologies.general.SnowCommon.common.util.CameraHelper;
import com.velneria.technologies.general.SnowCommon.common.util.FileUtil;
import com.velneria.technologies.general.SnowCommon.common.util.MediaHelper;
import com.velneria.technologies.general.SnowCommon.common.util.SnowCommonUtil;
import com.velneria.technologies.general.SnowCommon.view.ui.GifImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoSharePage implements View.OnClickListener {
  
    /**
     * A no-argument Handler uses the looper of the thread that builds the page. Only what == 2
     * does anything, and it needs adLay, which initView assigns.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 2){
                             
        SnapCommonApplication.instance.getAdHelper().showBanner(parentactivity, adLay);
                         
            }   
            
           
        }
    };
    /**
     * The stamp is fixed when the page is built, so every cover this instance copies targets the
     * same file name.
     */
    String timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    
    
    PhotoSharePage self=this;
    AnimationDrawable drawables;
    int type;
    PhotoShareActivity parentactivity;
    private LayoutInflater inflater;
    private Button shareBtn, homeBtn;
    private View shareGroup;
    private ImageView backBtn;
    private Handler parentHandler;
    private GifImageView showImage;
    
    private String caption = "";
    private String address = "";
    private PhotoEditResult editResult;
    RelativeLayout adLay;

    public PhotoSharePage(PhotoShareActivity ac,Context context, Handler pHandler,PhotoEditResult editResult) {
        inflater = LayoutInflater.from(context);
        this.parentHandler = pHandler;
        
        this.editResult=editResult;
        this.parentactivity = ac;
        
    }

    public View getViewContent() {
        return shareGroup;
    }

    public void initView() {
        // The layout is inflated without a parent, so the root's own layout_* attributes are not
        // applied. It is attached by whoever calls getViewContent.
        shareGroup = inflater.inflate(R.layout.photo_share_main, null);
        shareBtn = (Button) shareGroup.findViewById(R.id.edit_next1);
        homeBtn = (Button) shareGroup.findViewById(R.id.result_home);

        showImage = (GifImageView) shareGroup.findViewById(R.id.share_image);

        // The preview is made square, at screen width minus 10: a 1080-pixel-wide screen gives
        // 1070 × 1070. The cast works only while the image's parent in the layout is a
        // RelativeLayout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) showImage.getLayoutParams();
        param.height = RuntimeCache.getScreenW() - 10;
        param.width = RuntimeCache.getScreenW() - 10;

        showImage.setLayoutParams(param);

        backBtn = (ImageView) shareGroup.findViewById(R.id.photo_share_back);

        // A placeholder drawable is shown until initData supplies the real content.
        showImage.setImageDrawable(this.parentactivity.getResources().getDrawable(R.drawable.empty_photo));

        shareBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        shareBtn.setOnTouchListener(new ButtonHighlighterOnTouchListener(shareBtn));
        homeBtn.setOnTouchListener(new ButtonHighlighterOnTouchListener(homeBtn));

        adLay = (RelativeLayout) shareGroup.findViewById(R.id.ad_lay);
        
    }

    /**
     * For type 0, this toggles the frame animation, if one exists. For other types it acts only
     * when the model is a video; a still cover has nothing to play.
     */
    public void startPlay(boolean isPlay) {
        if (type == 0) {
            if (this.drawables != null) {
                if (isPlay) {
                    this.drawables.start();
                } else {
                    this.drawables.stop();
                }
            }
        } else {

            CollectionModel model = SnowCommonUtil.model;
            if (model.isVideo() && showImage != null) {
                if (isPlay) {
                    showImage.startAnimation();
                } else {
                    showImage.stopAnimation();
                }
            }

        }
    }

    public void initData(int type) {
        this.type = type;

        if (type == 0) {

            drawables = new AnimationDrawable();
            // Each result bitmap becomes one frame, and every frame uses the same delay from the
            // edit result. An empty list yields an animation with no frames.
            for (int i = 0; i < RuntimeCache.resultBitmaps.size(); i++) {
                 Bitmap bmo = RuntimeCache.resultBitmaps.get(i);
                BitmapDrawable drawable = new BitmapDrawable(this.parentactivity.getResources(), bmo);
                drawables.addFrame(drawable, this.editResult.getDelay());

            }
            drawables.setOneShot(false);

            showImage.setImageDrawable(drawables);

            drawables.start();
                
                // The first result image is copied out of the internal folder into the cover
                // folder and then deleted, which amounts to a move. The new path is stored as the
                // cover, and the result is marked as not a video.
                String path=CameraHelper.getResultCoverDir()+File.separator+"result_"+timeStamp+".jpg";
                
                String originalpath=RuntimeCache.getCurrentInternalImageFolder()+File.separator+"IMG_RESULT_0.jpg";
                
                MediaHelper.copyFile(originalpath, path);
                
                MediaHelper.deleteFile(originalpath);                 
                 
                this.editResult.setCoverPath(path);
                
                this.editResult.setVideo(false);
            
            handler.sendEmptyMessage(2);
            

        } else {
            CollectionModel model = SnowCommonUtil.model;

            if (!model.isVideo()) {
                // decodeFile returns null for a missing or unreadable file, which leaves the image
                // view empty.
                Bitmap bm = BitmapFactory.decodeFile(model.getCoverPath());
                showImage.setImageBitmap(bm);

            } else {

                // Video models are shown from their GIF bytes, which are played by the GIF view
                // instead of an AnimationDrawable.
                byte[] value = FileUtil.bytesFromFile(SnowCommonUtil.model.getGifPath());
                showImage.setBytes(value);
                showImage.startAnimation();

            }

            handler.sendEmptyMessage(2);

        }

    }
    
    
    
    
    /**
     * Requests the banner again through the same message the data setup uses.
     */
    public void startAd(){
        
        handler.sendEmptyMessage(2);
        
    }

    /**
     * Replaces the frame animation with a GIF. Errors from stopping are swallowed so the swap
     * always goes ahead. Because type stays 0 and drawables becomes null, later startPlay calls
     * have no effect on the GIF.
     */
    public void changeToGifAnimation(String gifPath) {
        if (drawables != null) {
            try {
                drawables.stop();
            } catch (Throwable t) {
            }

            drawables = null;
        }

        byte[] value = FileUtil.bytesFromFile(gifPath);

        showImage.setBytes(value);

        showImage.startAnimation();

    }

    public void onShareSucceed() {
        Toast showToast = Toast.makeText(parentactivity, "Share succeed", Toast.LENGTH_LONG);
        showToast.setMargin(0f, 0f);
        showToast.show();

    }

    public void onShareFailed() {

        Toast showToast = Toast.makeText(parentactivity, "Share failed", Toast.LENGTH_LONG);
        showToast.setMargin(0f, 0f);
        showToast.show();
    }

    /**
     * Stops and releases the frame animation and empties the image view. It runs before the back
     * message is sent, so nothing is still animating when the parent reacts.
     */
    public void removeTask() {

        if (this.drawables != null) {
            this.drawables.stop();
            this.drawables = null;
        }

        showImage.clear();
        showImage.setImageBitmap(null);
    }

    /**
     * Public so sharing code can report back: what == 0 shows the failure toast, what == 1 the
     * success toast, and any other code is ignored.
     */
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                onShareFailed();
            } else if (msg.what == 1) {
                onShareSucceed();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity, and each maps to a fixed message code for the parent
        // handler. Only the back button clears the preview first.
        if (v == shareBtn) {
            Message msg = new Message();
            msg.what = 46;
            parentHandler.sendMessage(msg);

        } else if (v == homeBtn) {
            Message msg = new Message();
            msg.what = 27;
            parentHandler.sendMessage(msg);
        } else if (v == backBtn) {
            removeTask();
            Message msg = new Message();
            msg.what = 12;
            parentHandler.sendMessage(msg);

        }
    }

}
