/*
 * Lets the user name the current location and save it as a favourite, then lists every saved alias
 * in a dialog. A tap on the confirm view runs ButtonClickLisenter, which builds a Favorite from
 * the edit field and a time-based id. It makes sure the favourites database is present, stores the
 * entry and then calls ShowDialog. ShowDialog re-reads all favourites through initData and shows
 * their aliases in a ListView backed by MyAdapter.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.data.DataBase;
import com.jallarex.mrcx_app.entity.Favorite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收藏指定地址
 */
public class SaveAddressActivity extends Activity{
	/**
	 * Header label of the shared collect layout, retitled for this screen in onCreate.
	 */
	private TextView title;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private TextView collect_affirm;
	private EditText collect_edit;
	/**
	 * Holds the aliases that the dialog shows; ShowDialog replaces it before each display, and
	 * MyAdapter.getView reads its rows from this field.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collect);
		title = (TextView)findViewById(R.id.collect_addressName);
		title.setText("收藏当前位置");
		//确认
		collect_affirm = (TextView)findViewById(R.id.collect_affirm);
		collect_edit = (EditText)findViewById(R.id.collect_edit);
		collect_affirm.setOnClickListener(new ButtonClickLisenter());
	}
	
	/**
	 * Builds a fresh dialog on every call, so the list shown includes the favourite that was just
	 * added.
	 */
	public void ShowDialog() {  
		list=initData();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.formcommonlist,null);
		ListView myListView = (ListView)layout.findViewById(R.id.formcustomspinner_list);
		MyAdapter adapter = new MyAdapter(SaveAddressActivity.this, list);
		myListView.setAdapter(adapter);
		builder = new AlertDialog.Builder(SaveAddressActivity.this); 
		builder.setView(layout); 
		alertDialog = builder.create();  
		alertDialog.show();  
	}  

	
	//得到已收藏地址的别名列表
	private ArrayList<String> initData() {  
		ArrayList<Favorite> listfv = new ArrayList<Favorite>();
		ArrayList<String> liststr = new ArrayList<String>();
		// Each Favorite returned contributes only its alias, in the order the query returns them;
		// an empty result gives an empty list and an empty dialog.
		listfv=DataBase.queryMyFavorite(SaveAddressActivity.this);
		for (int i = 0; i < listfv.size(); i++) {  
			liststr.add(listfv.get(i).getlocationAlias());
		}
		return liststr;  
	}
	
	class MyAdapter extends BaseAdapter {  
		private Context mContext;  
		private List<String> mlist;  
		public MyAdapter(Context context, List<String> list) {  
			mContext = context;  
			mlist = new ArrayList<String>();  
			// The adapter keeps the caller's list by reference rather than a copy, so it sees the
			// same list object that ShowDialog just stored in the field.
			mlist = list;  
		}   
		@Override  
		public int getCount() {   
			return mlist.size();  
		}     
		@Override  
		public Object getItem(int position) {   
			return mlist.get(position);  
		}  
		@Override  
		public long getItemId(int position) {   
			return position;  
		}  
		@Override  
		public View getView(int position, View convertView, ViewGroup parent) {   
			Person person;
			// Rows are inflated only when the ListView has no recycled view; a recycled view
			// carries its Person holder as a tag, which saves a findViewById per row.
			if(null == convertView){    
				convertView = LayoutInflater.from(mContext).inflate(R.layout.rtu_item, null);  
				person = new Person();  
				person.name = (TextView)convertView.findViewById(R.id.tv_name); 
				convertView.setTag(person);  
			} else{    
				person = (Person)convertView.getTag();   
			}
			person.name.setText(list.get(position).toString());
			return convertView;  
		}   
		class Person {   
			private TextView name;  
		}
	}

	public class ButtonClickLisenter implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Favorite s_favorite = new Favorite();
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSSS");  
			// The id is the current time formatted down to millisecond digits, so every save gets
			// its own time-based key.
			String ID = sDateFormat.format(new Date());
			s_favorite.setid(ID);
			s_favorite.setlocationAlias(collect_edit.getText().toString()); 
			// The favourites database is copied in only when the check reports it missing, so
			// addMyFavorite always has a store to write into.
			if(!DataBase.checkFavoriteDataBase()){
				DataBase.copyFavoriteDataBase(SaveAddressActivity.this);
			}
			DataBase.addMyFavorite(SaveAddressActivity.this, s_favorite);
			ShowDialog();
		}
		
	}
	

	
}
