/*
 * Gives app-wide access to one user-session store, a static singleton whose concrete class is
 * found by reflection from the app's package name, backed by one shared SharedPreferences file.
 * getInstance must run before subclasses use spf, because it is what opens the preferences.
 */
package com.pingan.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.common.bean.AbsUserBean;

public abstract class AbsUserInfoCommon {
    /**
     * Opened once from the first context passed to getInstance and reused for the life of the
     * process.
     */
    protected static SharedPreferences spf;
    protected static AbsUserInfoCommon userLoginCommon;
    /**
     * Example: package name a.b loads class a.b.common.UserInfoCommon and builds it with its
     * no-arg constructor. Any lookup or construction failure is printed and swallowed, so the
     * method then returns null and a later call tries again.
     */
    public static AbsUserInfoCommon getInstance(Context context) {
        if (userLoginCommon == null) {
            try {
                String clazzName = context.getPackageName() + ".common.UserInfoCommon";
                userLoginCommon = (AbsUserInfoCommon) Class.forName(clazzName).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (spf == null) {
            spf = context.getSharedPreferences("UserInfo",
                    Context.MODE_PRIVATE);
        }
        return userLoginCommon;
    }
    /**
     * @param b 
     * @Description: set whether user is logged in
     */
    public abstract void setIsLogin(boolean b);
    /**
     * @Description: is user already login
     * @return true 已登录，false 未登录
     */
    public abstract boolean isLogined();
    /**
     * @Description: get user score
     */
    public abstract String getUserScore();
    
    public abstract void setUserScore(String score);
    /**
     * @Description: get rate
     * @return rate when score exchange to rmb
     */
    public abstract float getRate();
    
    public abstract void setRate(float rate);
    
    public abstract String getWebLogId(Activity activity);
    
    public abstract void setWebLogId(Activity activity, String webLogId);
    /**
     * @Description: save user info 
     */
    public abstract void saveUserInfo(AbsUserBean userInfo);
    
    public abstract void clearUserInfo();
    /**
     * @Description: get user info
     */
    public abstract <T extends AbsUserBean> T getUserInfo();
    
    public abstract void setLoginType(int type);
    
    public abstract int getLoginType();
}
