/*
 * Defines the investor-relations navigation menu, where each NaviItem ties a view ID to a Chinese
 * and an English label and a Chinese and an English page path. The getters read the global
 * Constants.languageType on every call, so a language change applies to the next lookup without
 * rebuilding anything. Full URLs are formed by prefixing a path with the base address UrlUtils
 * returns for the key "base".
 */
package com.pingan.investor.bean;

import android.content.Context;

import com.pingan.common.tools.UrlUtils;
import com.pingan.investor.R;
import com.pingan.investor.common.Constants;

public class NavigateBean {

	/**
	 * Chinese menu labels; getName returns these only when the language is CHINESE.
	 */
	public static final String C_NAME_INDEX = "首页";
	public static final String C_NAME_ANNOUNCEMENTS = "公司公告";
	public static final String C_NAME_FINANCIAL_REPORTS = "财务报告";
	public static final String C_NAME_FINANCIAL_HIGHLIGHTS = "财务摘要";
	public static final String C_NAME_CORPORATE_GOVERNANCE = "公司治理";
	public static final String C_NAME_IR_AGENDA = "IR日程";
	public static final String C_NAME_IR_EVENTS = "IR推介";
	public static final String C_NAME_INVESTORS_CONTACTS = "投资者联系";

	/**
	 * English menu labels, used for ENGLISH and for any other language value, including null.
	 */
	public static final String E_NAME_INDEX = "Homepage";
	public static final String E_NAME_ANNOUNCEMENTS = "Announcements";
	public static final String E_NAME_FINANCIAL_REPORTS = "Financial Results";
	public static final String E_NAME_FINANCIAL_HIGHLIGHTS = "Financial Highlights";
	public static final String E_NAME_CORPORATE_GOVERNANCE = "Governance";
	public static final String E_NAME_IR_AGENDA = "IR Agenda";
	public static final String E_NAME_IR_EVENTS = "IR Events";
	public static final String E_NAME_INVESTORS_CONTACTS = "Investors Contacts";

	/**
	 * Relative page paths that already carry the source=app query, so getUrl only prepends the
	 * base address.
	 */
	public static final String C_URL_INDEX = "/c3/ir/cn/index.shtml?source=app";
	public static final String C_URL_ANNOUNCEMENTS = "/c3/ir/cn/gongsigonggao.shtml?source=app";
	public static final String C_URL_FINANCIAL_REPORTS = "/c3/ir/cn/caiwubaogao.shtml?source=app";
	public static final String C_URL_FINANCIAL_HIGHLIGHTS = "/c3/ir/cn/caiwuzhaiyao.shtml?source=app";
	public static final String C_URL_CORPORATE_GOVERNANCE = "/c3/ir/cn/gongsizhili.shtml?source=app";
	public static final String C_URL_IR_AGENDA = "/c3/ir/cn/irricheng.shtml?source=app";
	public static final String C_URL_IR_EVENTS = "/c3/ir/cn/irtuijie.shtml?source=app";
	public static final String C_URL_INVESTORS_CONTACTS = "/c3/ir/cn/touzizhelianxi.shtml?source=app";

	/**
	 * English counterparts of the paths above, identical except for the en directory segment.
	 */
	public static final String E_URL_INDEX = "/c3/ir/en/index.shtml?source=app";
	public static final String E_URL_ANNOUNCEMENTS = "/c3/ir/en/gongsigonggao.shtml?source=app";
	public static final String E_URL_FINANCIAL_REPORTS = "/c3/ir/en/caiwubaogao.shtml?source=app";
	public static final String E_URL_FINANCIAL_HIGHLIGHTS = "/c3/ir/en/caiwuzhaiyao.shtml?source=app";
	public static final String E_URL_CORPORATE_GOVERNANCE = "/c3/ir/en/gongsizhili.shtml?source=app";
	public static final String E_URL_IR_AGENDA = "/c3/ir/en/irricheng.shtml?source=app";
	public static final String E_URL_IR_EVENTS = "/c3/ir/en/irtuijie.shtml?source=app";
	public static final String E_URL_INVESTORS_CONTACTS = "/c3/ir/en/touzizhelianxi.shtml?source=app";

	/**
	 * One constant per menu entry; getId returns the R.id value of its menu view.
	 */
	public enum NaviItem {
		INDEX(R.id.navi_index, C_NAME_INDEX, E_NAME_INDEX, C_URL_INDEX,
				E_URL_INDEX), 
				
				
		ANNOUNCEMENTS(R.id.navi_announcements, C_NAME_ANNOUNCEMENTS,
				E_NAME_ANNOUNCEMENTS, C_URL_ANNOUNCEMENTS, E_URL_ANNOUNCEMENTS), 
				
				
		FINANCIAL_REPORTS(R.id.navi_financial_reports, C_NAME_FINANCIAL_REPORTS,
				E_NAME_FINANCIAL_REPORTS, C_URL_FINANCIAL_REPORTS,
				E_URL_FINANCIAL_REPORTS), 
		
		
		FINANCIAL_HIGHLIGHTS(R.id.navi_financial_highlights, C_NAME_FINANCIAL_HIGHLIGHTS,
				E_NAME_FINANCIAL_HIGHLIGHTS, C_URL_FINANCIAL_HIGHLIGHTS,
				E_URL_FINANCIAL_HIGHLIGHTS), 
				
				
		CORPORATE_GOVERNANCE(R.id.navi_corporate_governance, C_NAME_CORPORATE_GOVERNANCE,
				E_NAME_CORPORATE_GOVERNANCE, C_URL_CORPORATE_GOVERNANCE,
				E_URL_CORPORATE_GOVERNANCE), 
				
				
		IR_AGENDA(R.id.navi_ir_agenda, C_NAME_IR_AGENDA, E_NAME_IR_AGENDA,
				C_URL_IR_AGENDA, E_URL_IR_AGENDA), 
				
				
		IR_EVENTS(R.id.navi_ir_events, C_NAME_IR_EVENTS, E_NAME_IR_EVENTS,
				C_URL_IR_EVENTS, E_URL_IR_EVENTS), 
				
				
		INVESTORS_CONTACTS(R.id.navi_investors_contacts, C_NAME_INVESTORS_CONTACTS,
				E_NAME_INVESTORS_CONTACTS, C_URL_INVESTORS_CONTACTS,
				E_URL_INVESTORS_CONTACTS);

		private int id;
		private String c_name;
		private String e_name;
		private String c_url;
		private String e_url;

		/**
		 * Argument order is view ID, Chinese label, English label, Chinese path, English path;
		 * swapping the two strings of a pair would show the wrong language.
		 */
		NaviItem(int id, String c_name, String e_name, String c_url,
				String e_url) {
			this.id = id;
			this.c_name = c_name;
			this.e_name = e_name;
			this.c_url = c_url;
			this.e_url = e_url;
		}

		/**
		 * Picks the label for the current global language; for example IR_AGENDA gives "IR日程"
		 * under CHINESE and "IR Agenda" otherwise.
		 */
		public String getName() {
			String result;
			if (Constants.languageType == LanguageType.CHINESE) {
				result = c_name;
			} else {
				result = e_name;
			}
			return result;
		}

		/**
		 * Resolves the full page address; the context is needed only to look up the base address.
		 */
		public String getUrl(Context context) {
			String base = UrlUtils.getUrlFromMap(context, "base");
			String result;
			if (Constants.languageType == LanguageType.CHINESE) {
				result = base + c_url;
			} else {
				// For example, INDEX under ENGLISH yields the base followed by
				// /c3/ir/en/index.shtml?source=app.
				result = base + e_url;
			}
			// In the "test" environment, compared without case, every .html in the joined address,
			// base included, becomes .shtml; with ENVIRONMENT set to "prod" this step is skipped.
			if ("test".equalsIgnoreCase(Constants.ENVIRONMENT)) {
				result = result.replace(".html", ".shtml");
			}
			return result;
		}

		public int getId() {
			return id;
		}

	}
}
