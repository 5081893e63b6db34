/*
 * Holds the TCAgent analytics event IDs for the title bar, navigation page and playback page, each
 * in a Chinese and an English variant so the two language versions are counted separately. The
 * getters choose the variant from Constants.languageType at call time, so an ID fetched through a
 * getter follows a language switch made at run time. isChinese is the one test every getter
 * shares.
 */
package com.pingan.investor.common;

import com.pingan.investor.bean.LanguageType;

public class TCAgentConstants {
	//====================================title统计====================================
	public static final String TITLE_SWITCH = "IR0001";//title切换统计事件ID
	/**
	 * Each English ID is its Chinese counterpart plus 50, for example IR0001 and IR0051, a pattern
	 * the other groups keep too.
	 */
	public static final String TITLE_MENU = "IR0002";//title菜单统计事件ID
	public static final String TITLE_BACK = "IR0003";//title返回按钮统计事件ID
	public static final String E_TITLE_SWITCH = "IR0051";//英文title切换统计事件ID
	public static final String E_TITLE_MENU = "IR0052";//英文title菜单统计事件ID
	public static final String E_TITLE_BACK = "IR0053";//英文title返回按钮统计事件ID
	
	//====================================导航页统计====================================
	public static final String NAVI_PV = "IR0101";//导航页PV事件ID
	/**
	 * NAVI_PV uses IR0101 while PLAY_PV further down takes IR0102, so the navigation item IDs
	 * start at IR0103.
	 */
	public static final String NAVI_HOME = "IR0103";//主页统计事件ID
	public static final String NAVI_PRESENTATIONS = "IR0104";//公司简报统计事件ID
	public static final String NAVI_ANNOUNCEMENTS = "IR0105";//公司公告统计事件ID
	public static final String NAVI_CORPORATE_REPORTS = "IR0106";//公司定期报告统计事件ID
	public static final String NAVI_FINANCIAL_HIGHLIGHTS = "IR0107";//公司财务摘要统计事件ID
	public static final String NAVI_CORPORATE_GOVERNANCE = "IR0108";//公司治理统计事件ID
	public static final String NAVI_HONORS_AND_AWARDS = "IR0109";//荣誉与表彰统计事件ID
	public static final String NAVI_IR_CALENDAR = "IR0110";//IR日历统计事件ID
	public static final String NAVI_INVESTORS_INTERACTION = "IR0111";//投资者互动统计事件ID
	public static final String NAVI_IR_AGENDA = "IR0112";//IR日程统计事件ID
	/**
	 * English navigation IDs, returned whenever the language is not CHINESE.
	 */
	public static final String E_NAVI_PV = "IR0151";//英文导航页PV事件ID
	public static final String E_NAVI_HOME = "IR0153";//英文主页统计事件ID
	public static final String E_NAVI_PRESENTATIONS = "IR0154";//英文公司简报统计事件ID
	public static final String E_NAVI_ANNOUNCEMENTS = "IR0155";//英文公司公告统计事件ID
	public static final String E_NAVI_CORPORATE_REPORTS = "IR0156";//英文公司定期报告统计事件ID
	public static final String E_NAVI_FINANCIAL_HIGHLIGHTS = "IR0157";//英文公司财务摘要统计事件ID
	public static final String E_NAVI_CORPORATE_GOVERNANCE = "IR0158";//英文公司治理统计事件ID
	public static final String E_NAVI_HONORS_AND_AWARDS = "IR0159";//英文荣誉与表彰统计事件ID
	public static final String E_NAVI_IR_CALENDAR = "IR0160";//英文IR日历统计事件ID
	public static final String E_NAVI_INVESTORS_INTERACTION = "IR0161";//英文投资者互动统计事件ID
	public static final String E_NAVI_IR_AGENDA = "IR0162";//英文IR日程统计事件ID
	
	//====================================播放页统计====================================
	public static final String PLAY_PV = "IR0102";//播放页PV事件ID
	/**
	 * English playback-page view ID, chosen by getPlayPv.
	 */
	public static final String E_PLAY_PV = "IR0152";//英文播放页PV事件ID
	
	/**
	 * True only for CHINESE; ENGLISH and a null language both count as English, so every getter
	 * falls back to the E_ IDs.
	 */
	public static boolean isChinese(){
		return Constants.languageType == LanguageType.CHINESE;
	}
	
	/**
	 * For example, with languageType set to ENGLISH this returns IR0051.
	 */
	public static String getTitleSwitch(){
		return isChinese()? TITLE_SWITCH : E_TITLE_SWITCH;
	}
	
	public static String getTitleMenu(){
		return isChinese()? TITLE_MENU : E_TITLE_MENU;
	}
	
	public static String getTitleBack(){
		return isChinese()? TITLE_BACK : E_TITLE_BACK;
	}
	
	public static String getNaviPv(){
		return isChinese()? NAVI_PV : E_NAVI_PV;
	}
	
	/**
	 * Each getter here uses the same ternary; adding an event means adding both constants and a
	 * matching getter.
	 */
	public static String getPlayPv(){
		return isChinese()? PLAY_PV : E_PLAY_PV;
	}
	
	public static String getNaviHome(){
		return isChinese()? NAVI_HOME : E_NAVI_HOME;
	}
	
	public static String getNaviPresentations(){
		return isChinese()? NAVI_PRESENTATIONS : E_NAVI_PRESENTATIONS;
	}
	
	public static String getNaviAnnouncements(){
		return isChinese()? NAVI_ANNOUNCEMENTS : E_NAVI_ANNOUNCEMENTS;
	}
	
	public static String getNaviCorporateReports(){
		return isChinese()? NAVI_CORPORATE_REPORTS : E_NAVI_CORPORATE_REPORTS;
	}
	
	public static String getNaviFinancialHighlights(){
		return isChinese()? NAVI_FINANCIAL_HIGHLIGHTS : E_NAVI_FINANCIAL_HIGHLIGHTS;
	}
	
	public static String getNaviCorporateGovernance(){
		return isChinese()? NAVI_CORPORATE_GOVERNANCE : E_NAVI_CORPORATE_GOVERNANCE;
	}
	
	public static String getNaviHonorsAndAwards(){
		return isChinese()? NAVI_HONORS_AND_AWARDS : E_NAVI_HONORS_AND_AWARDS;
	}
	
	public static String getNaviIrCalendar(){
		return isChinese()? NAVI_IR_CALENDAR : E_NAVI_IR_CALENDAR;
	}
	
	public static String getNaviIrAgenda(){
		return isChinese()? NAVI_IR_AGENDA : E_NAVI_IR_AGENDA;
	}
	
	/**
	 * Returns IR0111 under CHINESE and IR0161 otherwise.
	 */
	public static String getNaviInvestorsInteraction(){
		return isChinese()? NAVI_INVESTORS_INTERACTION : E_NAVI_INVESTORS_INTERACTION;
	}
	
}
