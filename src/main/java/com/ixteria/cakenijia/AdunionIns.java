/*
 * Wraps one JoyAd and one JoyBannerAd in a lazily created singleton tied to the Activity given on
 * first use. The constructor runs initAd on that Activity. ShowBannerAd stores the requested
 * position, then on the UI thread initialises the banner only when needed before showing it.
 * DestroyAd destroys both ad objects and resets all state, including the static instance, so the
 * next GetInstance call builds a fresh wrapper around its new Activity.
 */
package com.ixteria.cakenijia;

import android.app.Activity;

import com.letang.adunion.JoyAd;
import com.letang.adunion.JoyBannerAd;
import com.letang.adunion.JoyBannerAdPosition;

public class AdunionIns {
	private static AdunionIns mInstanceAdunion = null;
	private JoyAd mAd = null;
	private Activity mAdAct = null;
	private boolean mIsBannerInited = false;
	private JoyBannerAd mBanner = null;
	private boolean mIsAdInit = false;
	private JoyBannerAdPosition mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
	private boolean mInitBanner = false;
	
	private AdunionIns(Activity act) {
		if (!mIsAdInit) {
			
			mIsAdInit = true;
			if (mAd == null) {
				mAd = new JoyAd();
			}
			mAdAct = act;
			mAd.initAd(mAdAct);
			if (mBanner == null) {
				mBanner = new JoyBannerAd();
			}
		}
	}
	
	/**
	 * Later calls ignore act and return the existing wrapper until DestroyAd clears it.
	 */
	public static AdunionIns GetInstance(Activity act) {
		if (mInstanceAdunion == null) {
			mInstanceAdunion = new AdunionIns(act);
		}
		return mInstanceAdunion;
	}
	
	
	public void InitAds(){
		
	}
	
	public void ShowBannerAd(JoyBannerAdPosition pos) {
		if (!mShowPosition.equals(pos)) {
			mInitBanner = true;
		}
		mShowPosition = pos;
		
		mAdAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Init runs on the first show or after a position change. For example,
				// POS_LEFT_TOP twice inits once and then only shows, while a different position
				// re-inits before showing.
				if (mBanner != null && (!mIsBannerInited || mInitBanner)) {
					mBanner.initBannerAd(mAdAct, mShowPosition);
					mIsBannerInited = true;
					mInitBanner = false;
				}
				
				if (mBanner != null && mInstanceAdunion != null) {
					mBanner.showBannerAd();
				}
			}
			
		});
	}
	
	public void CloseBannerAd() {
		if (mBanner != null && mInstanceAdunion != null) {
			mBanner.closeBannerAd();
		}
	}
	
	
	public void ShowAds(String adpoint) {
		if (mInstanceAdunion != null && mAd != null) {
			mAd.showAd(adpoint);
		}
	}
	
	public void ResumeAd() {
		if (mInstanceAdunion != null && mAd != null) {
			mAd.resumeAd(mAdAct);
		}
	}
	
	public void DestroyAd() {
		if (mInstanceAdunion != null && mAd != null) {
			mAd.destroyAd();
		}
		
		if (mInstanceAdunion != null && mBanner != null) {
			mBanner.destroyBannerAd();
		}
		
		mInstanceAdunion = null;
		mAdAct = null;
		mIsBannerInited = false;
		mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
		mBanner = null;
		mAd = null;
		mIsAdInit = false;
	}
	

	
	public boolean haveSupportAd(){
		if (mAd == null) {
			mAd = new JoyAd();
		}
		return mAd.haveSupportAd();
	}
	
	public int getSwitchTime(){
		if (mAd == null) {
			mAd = new JoyAd();
		}
		return mAd.getSwitchTime();
	}

}
