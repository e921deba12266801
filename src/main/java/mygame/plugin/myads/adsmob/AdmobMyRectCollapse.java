/*
 * Shows one collapsible AdMob rectangle banner for a placement as an overlay on top of the
 * activity. load builds an AdView sized from the width last passed to show and parks it in
 * adLoaded. show, or refreshwhenLoadNew when a load finishes while isShow is set, moves that view
 * into adCurrShow, destroys the old one and inflates a fresh rect_collapse layout into a shared
 * full-screen container. isLoading and isLoaded gate new loads, and every event goes to the
 * IFAdsAdmobMy callback with type 8. After a click, registration with AppOpenManager lets
 * onActivityResume hide the overlay once the user comes back.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.openad.MyAppLifecycle;
import mygame.plugin.util.PreUtil;
import mygame.unity.plugin.R;

public class AdmobMyRectCollapse implements MyAppLifecycle {
    //bien quan tri admob ad
    protected String placement;
    protected Activity activity;
    protected IFAdsAdmobMy mCb;

    /**
     * Per-object id that the constructor keeps strictly increasing across instances; it is only
     * used in log lines.
     */
    long idOb;
    protected boolean isLoading = false;
    protected boolean isLoaded = false;
    private boolean isShow = false;
    /**
     * Largest id handed out so far, shared by all instances.
     */
    static long maxid=-1;

    boolean isRegisLifeCycle;

    /**
     * Impression and click totals shared by all instances; -1 means not yet read from preferences,
     * which only the first constructor does.
     */
    static int countImp=-1;
    static int countFlik=-1;

    ViewGroup parentView;
    ConstraintLayout layoutViewShow;
    /**
     * Vertical placement set by show: 0 pins the overlay to the top, 1 to the bottom.
     */
    private int pos;
    /**
     * Ad width set by show and read by load to pick the ad size; it is 0 until the first show,
     * which makes load use the medium rectangle.
     */
    private float width;
    private float dxCenter;

    /**
     * adLoaded holds a finished load waiting to be displayed; adCurrShow is the view on screen,
     * and the old one is destroyed on every swap.
     */
    AdView adLoaded=null;
    AdView adCurrShow =null;
    Button btClose;
    RelativeLayout loBtClose;
    String adUnitId="";
    /**
     * Delay in seconds before the close button appears.
     */
    private final int timeShowBtClose=1;
    private final int orient =0;
    /**
     * Set to 1 by a click and back to 0 by show; onActivityResume hides the overlay while it is 1.
     */
    int flagClick =0;

    /**
     * When true, show registers with AppOpenManager so that the hide after a click and resume can
     * happen.
     */
    boolean isHideWhenClick=false;
    /**
     * Screen density cached by the first show; button sizes in dp are multiplied by it, so views
     * must not be built before show.
     */
    float mDensity=-1;

    public AdmobMyRectCollapse(Activity activity, String placement, IFAdsAdmobMy cb)
    {
        this.activity=activity;
        this.mCb=cb;
        this.placement=placement;

        isRegisLifeCycle=false;

        // Millisecond time can repeat, so the id is pushed past maxid: two objects made at 1000
        // get 1000 and 1001, and a third at 1000 sees maxid 1001 and gets 1002.
        idOb=System.currentTimeMillis();
        if (maxid<idOb)
            maxid=idOb;
        else if(maxid==idOb){
            idOb++;
            maxid=idOb;
        }
        else{ //maxid>idOb
            idOb=maxid+1;
            maxid=idOb;
        }
        //thong ke
        if(countImp<0){
            countImp=PreUtil.getInt(activity, "mem_co_imp_rectcl", 0);
            countFlik=PreUtil.getInt(activity, "mem_co_flik_rectcl",0);
        }
        AdsAdmobMy.log("ntcl "+placement+" creat id="+idOb);
    }

    /**
     * Restores the full 32 dp close button once the ad has been clicked, undoing the smaller 22 dp
     * size.
     */
    private void afterClick() {
        if(btClose!=null) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btClose.getLayoutParams();
            params1.width = (int) (32 * mDensity);
            params1.height = (int) (32 * mDensity);
            btClose.setLayoutParams(params1);
        }
    }
    /**
     * Puts the AdView into the layout's rectcllo_bn container and wires the close button to hide.
     */
    private void populateAdView(AdView adview, ConstraintLayout layoutViewShow) {
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        RelativeLayout boBanner=layoutViewShow.findViewById(R.id.rectcllo_bn);
        boBanner.addView(adview, params);

        loBtClose=layoutViewShow.findViewById(R.id.rectcllo_close);
        btClose=loBtClose.findViewById(R.id.rectclbt_close);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdmobMyRectCollapse.this.hide();
            }
        });
        // The close button stays hidden for timeShowBtClose seconds, 1 second, until a posted
        // runnable reveals it.
        loBtClose.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                loBtClose.setVisibility(View.VISIBLE);
            }
        }, timeShowBtClose*1000);

        // The button shrinks to 22 dp while clicks are at most 20% of impressions: 10 impressions
        // and 2 clicks give 200 <= 200, so 22 dp; 3 clicks give 300 > 200, so 32 dp. With both
        // counts at 0 it is also 22 dp.
        float wbutton = 32;
        if (countFlik * 100 <= countImp * 20) {
            wbutton = 22;
        }

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btClose.getLayoutParams();
        params1.width = (int) (wbutton * mDensity);
        params1.height = (int) (wbutton * mDensity);
        btClose.setLayoutParams(params1);
    }
    /**
     * Runs when a load finishes while the overlay is meant to be shown, replacing the displayed ad
     * with the new one.
     */
    private void refreshwhenLoadNew() {
        AdsAdmobMy.log("rectcl "+placement+" refreshwhenLoadNew");
        boolean needShowCb=true;
        if (adLoaded!=null ){
            if (adCurrShow!=null ){
                if (parentView!=null){

                    // An ad was already on screen, so this is only a refresh: onShowed and
                    // lifecycle registration are skipped and no second show is reported.
                    parentView.removeAllViews();
                    needShowCb=false;
                }
                adCurrShow.destroy();
            }
            adCurrShow=adLoaded;
            adLoaded=null;
            // Click counting is per displayed ad, so the new ad may be counted again.
            iscountflik=false;
            addView(adCurrShow);
        }
        if(adCurrShow !=null){
            if (needShowCb)
            {
                mCb.onShowed(8,placement,adUnitId);
                if (AppOpenManager.Instance!=null&&!isRegisLifeCycle&&isHideWhenClick) {
                    isRegisLifeCycle=true;
                    AppOpenManager.Instance.registerMyAppLifecycle(this);
                }
            }
            // adCurrShow being set means addView has already created parentView.
            parentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call inflates a new rect_collapse layout, so the caller must first clear the previous
     * one from parentView, as show and refreshwhenLoadNew do.
     */
    void addView(AdView ads){

        if (ads==null)return;

        // The full-screen container is created and added to the activity content only once; after
        // that it is reused and only hidden or shown.
        if(parentView==null) {
            parentView = new RelativeLayout(activity);

            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            activity.addContentView(parentView, params1);
        }

        RelativeLayout.LayoutParams  params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutViewShow = (ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.rect_collapse,null);
        populateAdView(ads,layoutViewShow);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // A pos other than 0 or 1 adds no vertical rule, so RelativeLayout places the layout at
        // the top.
        if (this.pos ==0){
            params2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.removeRule(RelativeLayout.CENTER_VERTICAL);
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params2.topMargin=0;
        }
        else if (this.pos == 1){
            params2.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.removeRule(RelativeLayout.CENTER_VERTICAL);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            params2.bottomMargin=0;
        }

        parentView.addView(layoutViewShow,params2);

        //bring to front
        parentView.getParent().bringChildToFront(parentView);
    }

    /**
     * True only when no load is running and no loaded ad is waiting.
     */
    public boolean check4Load() {//du dk load moi
        return  !isLoaded && !isLoading;
    }
    public void hide(){
        AdsAdmobMy.log("rectcl "+placement+" hide");

        isShow=false;

        // onDismissed fires only if the overlay was visible, so calling hide twice reports one
        // dismissal.
        if (parentView!=null) {
            if(this.parentView.getVisibility()==View.VISIBLE)
                mCb.onDismissed(8,placement,adUnitId);
            parentView.setVisibility(View.INVISIBLE);
        }

        //ondismiss  lifcecyle
        if (AppOpenManager.Instance!=null&&isRegisLifeCycle){
            isRegisLifeCycle=false;
            AppOpenManager.Instance.unRegisterMyAppLifecycle(this);
        }
    }

    /**
     * True when an ad is waiting to be shown or one is already on screen.
     */
    public boolean isAd4Show() { // co quang cao chua,
        AdsAdmobMy.log("rectcl "+placement+" isAd4Show isLoaded="+isLoaded+", nt="+(adCurrShow !=null)+" id="+idOb);
        return isLoaded ||  adCurrShow !=null;
    }

    public void load(String unitid,int delay_time) {
        // A null id or one shorter than 3 characters is rejected at once through onLoadFail.
        if (unitid==null||unitid.length()<3 ){
            AdsAdmobMy.log("rectcl "+placement+" load id not correct" );
            this.mCb.onLoadFail(8, this.placement,unitid,"No ads id");
            return;
        }

        // A call made while loading, or while an ad is waiting, is ignored and only logged.
        if (!this.isLoading && !this.isLoaded){
            AdsAdmobMy.log("rectcl "+placement+" load="+unitid+" id="+idOb);

            this.isLoading = true;

            // An earlier ad that was never shown is dropped before the new load.
            if (adLoaded!=null){
                adLoaded.destroy();
                adLoaded=null;
            }

            AdView adview=new AdView(this.activity);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            AdSize adSize = null;
            // width below -1 uses the full screen width in dp, so 1080 px at density 2.75 gives
            // 392; -1 to 10 gives the fixed medium rectangle; larger values are taken as the width
            // in dp. Adaptive sizes allow up to 400 dp of height.
            if (width < -1) {
                int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
                adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidth, 400);

            } else if (width <= 10) { //mac dinh
                adSize = AdSize.MEDIUM_RECTANGLE;
            }
            else { //auto
                adSize = AdSize.getInlineAdaptiveBannerAdSize((int) width, 400);
            }
            adview.setAdSize(adSize);
            adview.setAdUnitId(unitid);

            adview.setAdListener(new AdListener() {

                public void onAdClicked() {
                    super.onAdClicked();
                    AdsAdmobMy.log("rectcl "+placement+" onAdClicked");

                    // flagClick makes the next onActivityResume hide the overlay.
                    AdmobMyRectCollapse.this.flagClick =1;
                    mCb.onClick(8,placement,adUnitId);

                    afterClick();
                    //ntcl_fb click
                    if(!iscountflik){
                        iscountflik=true;
                        countFlik++;
                        PreUtil.setInt(activity,"mem_co_flik_rectcl",countFlik);
                    }
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    AdsAdmobMy.log("rectcl "+placement+" onAdClosed");
                }

                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    // Failures and loads are handled only while isLoading is set, so later events
                    // from the same AdView after its load was accepted are ignored.
                    if (AdmobMyRectCollapse.this.isLoading==true) {
                        AdsAdmobMy.log("rectcl "+placement+" onload fail="+error.getCode()+"-"+error.getMessage());
                        AdmobMyRectCollapse.this.isLoading = false;
                        AdmobMyRectCollapse.this.isLoaded=false;

                        adLoaded=null;
                        // The failed view is released, unless it is the one on screen.
                        if (adview!=adCurrShow) adview.destroy();

                        mCb.onLoadFail(8,placement,adUnitId,error.getCode() + "-" + error.getMessage());
                    }
                }

                public void onAdImpression() {
                    super.onAdImpression();
                    AdsAdmobMy.log("rectcl "+placement+" onAdImpression");

                    mCb.onImpresstion(8,placement,adUnitId);
                    // Clearing isLoaded on impression lets check4Load pass and makes the next show
                    // start a new load.
                    AdmobMyRectCollapse.this.isLoaded=false;

                    //ntcl_fb imp
                    countImp++;
                    PreUtil.setInt(activity,"mem_co_imp_rectcl",countImp);

                }

                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (AdmobMyRectCollapse.this.isLoading==true) {
                        // If the activity was destroyed in the meantime, the ad is discarded and
                        // the flags are reset without any callback.
                        if (AdmobMyRectCollapse.this.activity != null && AdmobMyRectCollapse.this.activity.isDestroyed())
                        {
                            adview.destroy();

                            AdmobMyRectCollapse.this.isLoading=false;
                            AdmobMyRectCollapse.this.isLoaded = false;
                            return;
                        }
                        AdsAdmobMy.log("rectcl "+placement+" onloaded isShow="+ isShow +" id="+idOb+", me="+ adview.getResponseInfo().getMediationAdapterClassName());

                        AdmobMyRectCollapse.this.isLoading=false;
                        AdmobMyRectCollapse.this.isLoaded=true;

                        adLoaded=adview;
                        // adUnitId changes only on a successful load, so callbacks and the reload
                        // in show use the id of the ad actually held.
                        adUnitId=unitid;

                        AdmobMyRectCollapse.this.mCb.onLoaded(8,AdmobMyRectCollapse.this.placement,unitid);

                        // If the overlay is currently wanted, the new ad replaces the displayed
                        // one right away.
                        if (isShow){
                          refreshwhenLoadNew();
                        }
                    }
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            adview.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {// doanh thu
                    AdsAdmobMy.log("rectcl "+placement+" onPaidEvent="+adValue.getValueMicros()+"-"+adValue.getCurrencyCode());

                    // The value is passed on as valueMicros multiplied by 1000, together with its
                    // precision type and currency.
                    mCb.onPaidEvent(8,placement,adUnitId,adValue.getPrecisionType(),adValue.getCurrencyCode(),adValue.getValueMicros()*1000);
                }
            });


            //load
            adview.loadAd(new AdRequest.Builder().build());

        }else {
            AdsAdmobMy.log("rectcl "+placement+" load="+unitid+", loading="+isLoading+", loaded="+isLoaded);
        }
    }

    /**
     * Stores the placement settings, swaps in any waiting ad and makes the overlay visible; it
     * returns false, showing nothing, when no ad is loaded or displayed.
     */
    public boolean show(int pos,int adWidth,float dxCenter,boolean isHideWhenClick) {
        AdsAdmobMy.log("rectcl "+placement+" show pos="+pos+", width="+adWidth);

        this.pos=pos;
        this.width=adWidth;
        this.dxCenter=dxCenter;
        this.isHideWhenClick=isHideWhenClick;

        this.isShow =true;

        flagClick =0;
        // Density is read only once and reused after that.
        if (mDensity <=0) mDensity=activity.getResources().getDisplayMetrics().density;

        // A waiting ad always replaces the one on screen, which is destroyed.
        if (adLoaded!=null){
            if(adCurrShow !=null){
                if (parentView!=null)
                    parentView.removeAllViews();

                adCurrShow.destroy();
                adCurrShow =null;
            }

            adCurrShow =adLoaded;
            adLoaded=null;
            iscountflik=false;
            addView(adCurrShow);
        }
        if (adCurrShow !=null ){ // co quang cao show nt
            // Registration happens once until hide clears isRegisLifeCycle.
            if (AppOpenManager.Instance!=null&&!isRegisLifeCycle&&isHideWhenClick) {
                isRegisLifeCycle=true;
                AppOpenManager.Instance.registerMyAppLifecycle(this);
            }

            // onShowed fires on every successful show call, even if the overlay was already
            // visible.
            mCb.onShowed(8,placement,adUnitId);

            parentView.setVisibility(View.VISIBLE);

            parentView.getParent().bringChildToFront(parentView);

            //m da load den false, load lai ,khi tat ban quang cao collapsed
            if (!isLoaded){
                this.load(adUnitId,0);
            }

            return true;
        }else{
            return false;
        }

    }
    /**
     * True once the displayed ad's click has been counted; it is reset whenever a new ad is
     * swapped in.
     */
    boolean iscountflik=false;

    @Override
    public void onActivityResume(Activity activity) {
        // Coming back from an ad click hides the overlay 400 ms after resume.
        if (this.flagClick ==1){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AdmobMyRectCollapse.this.hide();
                }
            }, 400);
        }
    }

}
