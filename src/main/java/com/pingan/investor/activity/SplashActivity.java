package com.pingan.investor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.pingan.investor.R;
import com.pingan.investor.bean.LanguageType;
import com.pingan.investor.common.Constants;

public class SplashActivity extends BaseActivity {

	private Handler handler;

	@Override
	protected void process(Bundle savedInstanceState) {
		
		LinearLayout splashLayout = (LinearLayout) this.findViewById(R.id.imageView1); 
		if(Constants.languageType==LanguageType.CHINESE){
			splashLayout.setBackgroundResource(R.drawable.splash);  
		}else{
			splashLayout.setBackgroundResource(R.drawable.splash_e);  
		}
		
        // Shows the splash for 3000 ms, then opens HomeActivity. Finishing the splash keeps Back
        // from returning to it; a splash closed before then opens nothing.
        handler = new Handler();
        handler.postDelayed(new Runnable() {  
            @Override
            public void run() {  
                startActivity(HomeActivity.class); 
                SplashActivity.this.finish();
            }  
        }, 3000);  
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
