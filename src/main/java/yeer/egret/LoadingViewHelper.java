/*
 * Draws the launch overlay inside one FrameLayout group placed over rootLayout: a full-screen
 * image, a blinking tip text, a version label and timed splash images. init must run first to
 * create group. showLoadingView attaches group and creates the text that startTextAnimation
 * animates, so changeParentView and startTextAnimation rely on it having run. hideLoadingView
 * detaches and empties the group on the UI thread. isShow turns repeated show or hide calls into
 * no-ops, and the show, hide and move calls return at once when enable is false.
 */
package yeer.egret;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 游戏loading动画和过场图片
 */

public class LoadingViewHelper  {
	Activity activity;
	EgretNativeAndroid nativeAndroid;
	FrameLayout rootLayout;
	/**
	 * Container for every overlay view, created once in init and reused across show and hide.
	 */
	FrameLayout group;
	TextView txt;
	ImageView launchScreenImageView;

    /**
     * Keeps group from being added to rootLayout twice, which would throw IllegalStateException
     * because a view can have only one parent.
     */
    private boolean isShow = false;
    private boolean enable = true;
    /**
     * Child count of rootLayout taken right after group is added, group included.
     */
    int showLoadingVIew_childrenCount = 0;

    /**
     * A switch for changeParentView separate from enable, so the overlay can stay where it is
     * while the rest keeps working.
     */
    public boolean can_changeParentView = true;

	public void init(Activity activity,FrameLayout rootLayout){
		this.activity = activity;
		this.rootLayout = rootLayout;
		group = new FrameLayout(activity);
	}

    /**
     * Expects group to already have a parent, which showLoadingView provides; otherwise
     * getParent() returns null and removeView throws. The blink animation is started again on the
     * moved text.
     */
    public void changeParentView(FrameLayout view){
        if(enable && can_changeParentView){
            FrameLayout layout = (FrameLayout)group.getParent();
            layout.removeView(group);
            view.addView(group);
            startTextAnimation();
        }
    }

    /**
     * Returns null on any failure, out-of-memory included, and closes the stream once it was
     * opened.
     */
    static public Drawable loadImageFromAsserts(Context ctx,String fileName){
        Drawable drawable = null;
        try {
            InputStream is = ctx.getResources().getAssets().open(fileName);
            try {
                drawable = Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (java.lang.OutOfMemoryError e){
            e.printStackTrace();
        }
        catch (java.lang.Exception e){
            e.printStackTrace();
        }

        return drawable;
    }

    public void showSplash(String imgAssetsUrl, double durationSecond){
        if(!enable){
            return;
        }
        // A missing or undecodable asset yields null, which the Drawable overload ignores.
        Drawable imgRaw = loadImageFromAsserts(activity, imgAssetsUrl);
        showSplash(imgRaw, durationSecond);
    }
    public void showSplash(int drawableId, double durationSecond){
        if(!enable){
            return;
        }
        Drawable imgRaw = activity.getResources().getDrawable(drawableId);
        showSplash(imgRaw, durationSecond);
    }
    /**
     * Adds the image on top of group's current children and removes it after floor(durationSecond
     * * 1000) ms; 2.5 s gives 2500 ms. The image is only visible while group is attached, which
     * showLoadingView does.
     */
    public void showSplash(Drawable imgRaw, double durationSecond){
        if(!enable){
            return;
        }

        if(imgRaw == null){
            return;
        }
        final ImageView img = new ImageView(activity);
        img.setImageDrawable(imgRaw);
        img.setScaleType( ImageView.ScaleType.CENTER_CROP );

        final FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        group.addView(img, params);

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread, where removeView also has to run.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                group.removeView(img);
            }
        }, (long)Math.floor(durationSecond*1000));
    }


	@SuppressWarnings("deprecation")
	public void showLoadingView(int resId,String tipText,String versionText){
        if(!enable){
            return;
        }

        // A second call while shown returns here, before a second set of views is built.
        if( isShow ){
            return;
        }
        isShow = true;

		launchScreenImageView = new ImageView(activity);
		Resources res = activity.getResources();
		Drawable drawable = res.getDrawable(resId);
		launchScreenImageView.setImageDrawable(drawable);
		launchScreenImageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
		
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(
    			FrameLayout.LayoutParams.MATCH_PARENT,
    			FrameLayout.LayoutParams.MATCH_PARENT);

		group.addView(launchScreenImageView,params);

		
		// Attaches group with full-screen params; from here the loading image and any splash
		// images already in group become visible.
		rootLayout.addView(group,params);

		// Both text views fill the group and are placed by gravity: the tip at bottom centre with
		// 50 px bottom padding, the version at top right.
		TextView txt = new TextView(activity);
		txt.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		txt.setTextSize(20);
		txt.setText(tipText);
        txt.setShadowLayer(3, 2, 2, Color.WHITE);
        txt.setTextColor(Color.BLACK);

        txt.setPadding(0, 0, 0, 50);

        TextView txt_version = new TextView(activity);
        txt_version.setGravity(Gravity.TOP|Gravity.RIGHT);
        txt_version.setTextSize(10);
        txt_version.setText(versionText);
        txt_version.setTextColor(Color.BLACK);

        txt_version.setPadding(0, 0, 0, 0);

        // Kept in the field so startTextAnimation and hideLoadingView can reach it; until here the
        // local shadows the field.
        this.txt = txt;

	    group.addView(txt,params);
        group.addView(txt_version,params);
        startTextAnimation();

        showLoadingVIew_childrenCount = rootLayout.getChildCount();
    }

    /**
     * Needs txt, so it throws NullPointerException before showLoadingView has run. Opacity goes
     * from full to 10% over 600 ms, and REVERSE makes each repeat go back the other way. 999
     * repeats give 1000 runs, about 600 s of blinking.
     */
    void startTextAnimation(){
        if(!enable){
            return;
        }

        Animation alphaAnimation = new AlphaAnimation(1,0.1f);//第一个参数是起始的透明度，第二个参数是结束的透明度
        alphaAnimation.setDuration(600);//设定动画时间
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(999);

        txt.startAnimation(alphaAnimation);//设置控件加载动画
    }

	/**
	 * The view work is posted to the UI thread so this can be called from any thread.
	 */
	public void hideLoadingView(){
        if(!enable){
            return;
        }

        if( !isShow ){
            return;
        }
        isShow = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt.clearAnimation();
                // Detaches group before emptying it. removeAllViews also drops splash images still
                // waiting for their delayed removal, whose later removeView then finds nothing to
                // remove.
                rootLayout.removeView(group);
                group.removeView(launchScreenImageView);
                group.removeAllViews();

                Drawable d=launchScreenImageView.getDrawable();
                launchScreenImageView.setImageDrawable(null);
                // Clears the drawable's callback so it stops referencing the image view, and the
                // field is then nulled so a later showLoadingView builds a fresh one.
                d.setCallback(null);

                launchScreenImageView = null;
            }
        });

    }

}
