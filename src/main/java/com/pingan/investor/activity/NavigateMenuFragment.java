/*
 * Side menu for the sliding layout, with one LinearLayout per NaviItem found through the enum's
 * id, whose TextView children show the item's name. When the view is built the selected item
 * (INDEX by default) gets orange text and every other item gets white text. A click finds the
 * matching item and then does four things in order: it notifies the listener set through
 * setNaviItemClickListener, logs an analytics event, recolours every item and swaps its icon, and
 * toggles the host SlidingFragmentActivity. updateItem rewrites the names on the existing view
 * without touching colours.
 */
package com.pingan.investor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.common.slidingmenu.app.SlidingFragmentActivity;
import com.pingan.investor.R;
import com.pingan.investor.bean.NavigateBean;
import com.pingan.investor.bean.NavigateBean.NaviItem;
import com.pingan.investor.common.TCAgentConstants;
import com.tendcloud.tenddata.TCAgent;

public class NavigateMenuFragment extends Fragment{
	/**
	 * The item to highlight when the view is built; it falls back to INDEX.
	 */
	private NaviItem naviItem;
	/**
	 * This must be set before the first click, because the click handler calls it with no null
	 * check.
	 */
	private HomeFragment.NaviItemClickListener naviItemClickListener;
	private View navi_view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(naviItem==null){
			naviItem=NavigateBean.NaviItem.INDEX;
		}
		// The view is kept in navi_view because the click handler and updateItem look items up in
		// it later.
		navi_view=inflater.inflate(R.layout.navigate_menu, null);
		// The loop variable shadows the field, so this.naviItem is needed below to compare against
		// the selected item.
		for(NaviItem naviItem:NaviItem.values()){
			LinearLayout linearLayout=(LinearLayout) navi_view.findViewById(naviItem.getId());
			linearLayout.setOnClickListener(itemlistener);
			int count=linearLayout.getChildCount();
			for(int i=0;i<count;i++){
				View view=linearLayout.getChildAt(i);
				if(view instanceof TextView){
					((TextView) view).setText(naviItem.getName());
					if(naviItem.equals(this.naviItem)){
						((TextView) view).setTextColor(Color.parseColor("#ff6600"));
					}else{
						((TextView) view).setTextColor(Color.parseColor("#ffffff"));
					}
				}
			}
		}
		return navi_view;
	}
	private View.OnClickListener itemlistener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for(NavigateBean.NaviItem naviItem:NaviItem.values()){
				// The clicked item is reported, logged and given the orange set; every other item
				// is reset to white with its _n icon.
				if(v.getId()==naviItem.getId()){
					naviItemClickListener.onclick(naviItem);
					talkingData(naviItem);
					setItemColor((LinearLayout) v, naviItem, Color.parseColor("#ff6600"));
				}else{
					LinearLayout linearLayout=(LinearLayout) navi_view.findViewById(naviItem.getId());
					setItemColor(linearLayout, naviItem, Color.parseColor("#ffffff"));
				}
			}
			// The host must be a SlidingFragmentActivity or this cast fails; toggle() moves the
			// sliding menu after each click.
			SlidingFragmentActivity sfActivity=(SlidingFragmentActivity) getActivity();
			sfActivity.toggle();
		}
	};
	/**
	 * The colour doubles as the selection flag: exactly orange picks the _c icon set and any other
	 * colour picks the _n set. TextView children take the colour and ImageView children get the
	 * icon as their background.
	 */
	public void setItemColor(LinearLayout linearLayout,NaviItem naviItem,int color){
		int count=linearLayout.getChildCount();
		for(int i=0;i<count;i++){
			View view=linearLayout.getChildAt(i);
			if(view instanceof TextView){
				((TextView) view).setTextColor(color);
			}else if(view instanceof ImageView){
				if(color==Color.parseColor("#ff6600")){
					switch(naviItem){
					case INDEX:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.home_c));
						break;
					case ANNOUNCEMENTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.gonggao_c));
						break;
					case FINANCIAL_REPORTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.baogao_c));
						break;
					case FINANCIAL_HIGHLIGHTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.zhaiyao_c));
						break;
					case CORPORATE_GOVERNANCE:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.zhili_c));
						break;
					case IR_AGENDA:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.agenda_c));
						break;
					case IR_EVENTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.tuijie_c));
						break;
					case INVESTORS_CONTACTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.lianxi_c));
						break;
					default:
					}
				}else{
					switch(naviItem){
					case INDEX:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.home_n));
						break;
					case ANNOUNCEMENTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.gonggao_n));
						break;
					case FINANCIAL_REPORTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.baogao_n));
						break;
					case FINANCIAL_HIGHLIGHTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.zhaiyao_n));
						break;
					case CORPORATE_GOVERNANCE:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.zhili_n));
						break;
					case IR_AGENDA:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.agenda_n));
						break;
					case IR_EVENTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.tuijie_n));
						break;
					case INVESTORS_CONTACTS:
						((ImageView) view).setBackground(getResources().getDrawable(R.drawable.lianxi_n));
						break;
					default:
					}
				}
				
			}
		}
	}
	public void setNaviItemClickListener(
			HomeFragment.NaviItemClickListener naviItemClickListener) {
		this.naviItemClickListener = naviItemClickListener;
	}
	/**
	 * Maps each menu item to its analytics event id; a value not listed logs nothing.
	 */
	protected void talkingData(NaviItem naviItem){
		switch (naviItem) {
			case INDEX:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviHome());
				break;
			case ANNOUNCEMENTS:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviAnnouncements());
				break;
			case FINANCIAL_REPORTS:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviCorporateReports());
				break;
			case FINANCIAL_HIGHLIGHTS:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviFinancialHighlights());
				break;
			case CORPORATE_GOVERNANCE:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviCorporateGovernance());
				break;
			case IR_AGENDA:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviIrAgenda());
				break;
			case IR_EVENTS:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviIrCalendar());
				break;
			case INVESTORS_CONTACTS:
					TCAgent.onEvent(getActivity(), TCAgentConstants.getNaviInvestorsInteraction());
				break;
				
			default:
				break;
		}
	}
	/**
	 * Needs onCreateView to have run first, since it reads navi_view.
	 */
	public void updateItem(){
		for(NaviItem naviItem:NaviItem.values()){
			LinearLayout linearLayout=(LinearLayout) navi_view.findViewById(naviItem.getId());
			linearLayout.setOnClickListener(itemlistener);
			int count=linearLayout.getChildCount();
			for(int i=0;i<count;i++){
				View view=linearLayout.getChildAt(i);
				if(view instanceof TextView){
					((TextView) view).setText(naviItem.getName());
				}
			}
		}
	}
}
