/*
 * Turns raw sensor angles into requested screen orientations for the activity given to the first
 * constructor. Landscape and reverse landscape switch only after more than maxCountToRotate
 * qualifying readings, counted together and reset after each switch, while the two portrait modes
 * switch at once and only when protraitEnable is set.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

class MyOrientoinListener extends OrientationEventListener {

    Activity appcontext;
    public  boolean protraitEnable=false;

    public boolean enabled=true;
    public int maxCountToRotate=5;
    /**
     * Shared by both landscape branches and reset only after a rotation, so counted readings need
     * not be consecutive.
     */
    private int counter=0;

    public MyOrientoinListener(Activity context) {
        super(context);
        appcontext=context;
    }

    /**
     * Leaves appcontext null, so onOrientationChanged ignores every reading from a listener built
     * this way.
     */
    public MyOrientoinListener(Context context, int rate) {
        super(context, rate);

    }

    private void onchange(){
        counter=0;
    }
    private boolean countAndCheck(){
        this.counter++;
        Log.d("egret ","orention counter="+ counter);
       // With the default of 5, the sixth counted reading returns true.
       return  counter>maxCountToRotate;

    }

    public void onOrientationChanged(int orientation) {


        if(enabled&&appcontext!=null){
            Log.d("egret ","orention"+ orientation);

            int screenOrientation=this.appcontext.getRequestedOrientation();
            // Exact angles 45, 135, 225 and 315, and -1 for an unknown angle, match no branch and
            // change nothing.
            if((  orientation >= 0 && orientation < 45 ) || orientation > 315 ) { //设置竖屏

                if(screenOrientation!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT&&orientation!=9&&protraitEnable) {
                    Log.d("egret ","设置竖屏");

                    this.appcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                }

            }else if(orientation > 225 && orientation <315) { //设置横屏

                // Readings count only while the requested orientation differs from landscape.
                if(screenOrientation!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if(countAndCheck( )) {
                        Log.d("egret ", "设置横屏");
                        this.appcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        this.onchange();
                    }
                }

            }else if(orientation > 45 && orientation < 135){ //反向横屏

                if(screenOrientation!= ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    if(countAndCheck( )) {
                        Log.d("egret ", "反向横屏");
                        this.appcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        this.onchange();
                    }
                }

            }else if(orientation > 135 && orientation < 225 ) { //反向竖屏
                if(protraitEnable&&screenOrientation!= ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    Log.d("egret ", "反向竖屏");
                    this.appcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
                }
            }


        }
        
    }
}
