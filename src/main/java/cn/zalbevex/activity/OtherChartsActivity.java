/*
 * Shows a title bar with two chart tabs, each running another activity inside a TabHost, using
 * custom indicator views. onCreate sets the layout, wires the menu and search buttons, and then
 * builds the tabs. The charts_tabspecs tags are used both when adding the tabs and when matching
 * tab ids in the change listener, so both uses must stay in sync. The listener swaps the highlight
 * background and text colour between the two indicator text views.
 */
package cn.zalbevex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import cn.zalbevex.R;

public class OtherChartsActivity extends ActivityGroup{
	
	private ImageView menu_iv,search_iv;
	
	private TabHost tabHost;
	
	private RelativeLayout author_rl, moods_rl;
	
	TextView author_tv,moods_tv;
	
	/**
	 * The index order matters: 0 is the MonthChartsActivity tab and 1 is the ChartsActivity tab.
	 */
	String charts_tabspecs[] = new String[] {"author", "moods"};
	
	
	private void initHost(){
		tabHost = (TabHost)findViewById(R.id.charts_tabhost);
		// Tab content is given as Intents, which TabHost accepts only after setup receives the
		// ActivityGroup's LocalActivityManager; without it, addTab with an Intent throws
		// IllegalStateException.
		tabHost.setup(getLocalActivityManager());
		
		author_rl = (RelativeLayout)View.inflate(this, R.layout.tabitem, null);
		author_tv = (TextView)author_rl.findViewById(R.id.item_tv);
		
		moods_rl = (RelativeLayout)View.inflate(this, R.layout.moods_tabitem, null);
		moods_tv = (TextView)moods_rl.findViewById(R.id.moods_item_tv);
		
		
		// The first tab added becomes current at once, and the listener is only registered
		// afterwards, so that initial selection never reaches onTabChanged.
		tabHost.addTab(tabHost.newTabSpec(charts_tabspecs[0]).setIndicator(author_rl)
				.setContent(new Intent(OtherChartsActivity.this, MonthChartsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(charts_tabspecs[1]).setIndicator(moods_rl)
				.setContent(new Intent(OtherChartsActivity.this, ChartsActivity.class)));
		initTabHostChange();
	}
	
	
	private void initTabHostChange(){
		tabHost.setOnTabChangedListener(new OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
					// The selected tab's text gets the titletab_on background and the first
					// colour; the other tab goes transparent with the second colour. An unmatched
					// tabId changes nothing.
					if(charts_tabspecs[0].equalsIgnoreCase(tabId)){
						author_tv.setBackgroundResource(R.drawable.titletab_on);
						author_tv.setTextColor(0xff0384d5);
						
						moods_tv.setBackgroundColor(Color.TRANSPARENT);
						moods_tv.setTextColor(0xff1f8fd6);
					}else if(charts_tabspecs[1].equalsIgnoreCase(tabId)){
						moods_tv.setBackgroundResource(R.drawable.titletab_on);
						moods_tv.setTextColor(0xff0384d5);
						
						author_tv.setBackgroundColor(Color.TRANSPARENT);
						author_tv.setTextColor(0xff1f8fd6);
						
					}
			}
		        	
		});
		
	}
	
	private void initViews(){
		menu_iv = (ImageView)findViewById(R.id.menu_iv);
		menu_iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OtherChartsActivity.this, MenuActivity.class);
				startActivity(intent);
			}
		});
		
		search_iv = (ImageView)findViewById(R.id.search_iv);
		search_iv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OtherChartsActivity.this, SearchActivity.class);
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mainpage);
		
		initViews();
		// Both init methods need setContentView to have run first, since each looks up views in
		// that layout.
		initHost();
	}
	
	

}
