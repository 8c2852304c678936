/*
 * Activity that lists the host names stored in the database's "host_name" column and lets the user
 * switch into an edit mode by tapping the Edit button. In normal mode a tap stores the chosen name
 * in shared preferences and opens ArmDisArmLayout. In edit mode a tap opens EditAccount for that
 * name, and a long press offers to delete it. onCreate runs an optional password check, looks up
 * views, installs listeners, loads the rows into mylist, binds the adapter and finally sizes the
 * widgets from the screen dimensions. The edit-mode counter is shared by the Edit button and both
 * item listeners, and mylist is shared by the adapter and the delete dialog.
 */
package com.meltazo.g5w;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowEdit extends BaseActivity{
	
	Button edit,SetPassword,addaccount;
	RelativeLayout TopBgLayout;
	ListView listView;
	TextView Account;
	/**
	 * Rows shown by the list; each map holds one host name under the key "name". onCreate fills it
	 * and the delete dialog shrinks it.
	 */
	ArrayList<HashMap<String, String>> mylist;
	myAdapter adapter2;
	/**
	 * Each pass of the cursor loop assigns a fresh map here, so the list entries never share one
	 * map.
	 */
	HashMap<String, String> map = null;
	// an odd count means the list is in edit mode
	int editCount = 0;
	private DBhelp dbService;
	SharedPreferences preferences;
	
	public static int select_item = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showedit);
		// Only starts PassActivity on top of this one, so the rest of onCreate still builds the
		// list normally.
		VerifyPassword();
		// Must be assigned before FindViews, which writes "classname" into these preferences.
		preferences = getSharedPreferences("com.meltazo.g5w", 0);
		
		FindViews();
		Listeners();
		
		adapter2 = new myAdapter(this);
		dbService = new DBhelp(this);
		
		String hostname = dbService.Hostname();
		// A null host name hides the Edit button and disables it.
		if(hostname==null){
			edit.setVisibility(View.INVISIBLE);
			edit.setClickable(false);
		} else{
			edit.setVisibility(View.VISIBLE);
			edit.setClickable(true);
		}
		listView = (ListView)findViewById(R.id.menuselect);
		listView.setDivider(null);
		 mylist = new ArrayList<HashMap<String,String>>();
		 Cursor cursor = dbService.select();
		
		// moveToNext starts before the first row and stops after the last; an empty table leaves
		// mylist empty.
		while (cursor.moveToNext()){
			map = new HashMap<String, String>();
			String name = cursor.getString(cursor.getColumnIndex("host_name"));
			map.put("name", name);
			mylist.add(map);
		}
		cursor.close();
		dbService.close();
		
		 
		// getCount reads mylist directly, so the list has to be filled before the adapter draws
		// anything.
		listView.setAdapter(adapter2);
		ListView();
		LoadLayout();
		
	}	 
	
	/**
	 * Acts only when the "flag" extra is true (missing means false) and the saved "PassONOFF"
	 * value is "1" or "2". For example, with flag true and "1" saved, it stores "2" and opens
	 * PassActivity with ONOFF "2".
	 */
	public void VerifyPassword(){
		boolean VeriFy = getIntent().getBooleanExtra("flag", false);
		if(VeriFy){
			if(CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2")){
				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ONOFF", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Installs the long-press and tap handlers; both pick their behaviour from the parity of
	 * editCount.
	 */
	public void ListView(){
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Final so the dialog callback can read the row's name after the listener has
				// returned.
				final TextView stuName = (TextView)view.findViewById(R.id.menuselecter);
				// Outside edit mode nothing happens, but true is still returned, so the long press
				// is consumed and no item click follows.
				if(editCount %2 == 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(ShowEdit.this);
				builder.setTitle(getResources().getString(R.string.dialognotice));
				builder.setMessage(getResources().getString(R.string.dialogaccount));
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the database row matching the displayed name, then removes the
						// entry at the position captured at long-press time.
						dbService.delete(stuName.getText().toString());
						mylist.remove(position);
						adapter2.notifyDataSetChanged();
						dialog.dismiss();
						// Re-reads the database so the Edit button disappears once no host is
						// left.
						String hostname = dbService.Hostname();
						if(hostname==null){
							edit.setVisibility(View.INVISIBLE);
						}
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();	
				}
				return true;
			}
			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's text comes from mylist through getView, so it is the stored host name.
                TextView stuName = (TextView) view
                        .findViewById(R.id.menuselecter);

                // An odd count means edit mode: the name goes to EditAccount along with
                // "editaccount" set to "1". finish drops this screen from the back stack.
                if (editCount % 2 == 1) {
                    Intent intent = new Intent(ShowEdit.this,
                            EditAccount.class);
                    intent.putExtra("account", stuName.getText().toString());
                    intent.putExtra("editaccount", "1");
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(ShowEdit.this,
                            ArmDisArmLayout.class);
                    intent.putExtra("account", stuName.getText().toString());
                    // Saves the name and resets "item" to 0 before opening the arm screen, using
                    // two separate commits.
                    preferences.edit()
                            .putString("name", stuName.getText().toString())
                            .commit();
                    preferences.edit().putInt("item", 0).commit();
                    startActivity(intent);
                    finish();

                }

            }

        });
		
	}
	
	/**
	 * Besides looking up the widgets, saves the class name of the top activity of the most recent
	 * running task under "classname".
	 */
	public void FindViews(){
		edit = (Button)findViewById(R.id.edit);
		SetPassword = (Button)findViewById(R.id.editpassword);
		addaccount = (Button)findViewById(R.id.addhost);
		listView = (ListView)findViewById(R.id.menuselect);
		TopBgLayout = (RelativeLayout)findViewById(R.id.topbg);
		Account = (TextView)findViewById(R.id.account);
		
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> test = manager.getRunningTasks(1);
		ComponentName cn = test.get(0).topActivity;
        String classname = cn.getClassName();
       
        preferences.edit().putString("classname", classname).commit();
        
        
	}

	public void Listeners(){
		edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap flips the mode. For example, count 0 becomes 1 and shows Done; a second
				// tap gives 2 and shows Edit.
				editCount ++;
				if(editCount %2 == 1){
					edit.setText(getResources().getString(R.string.Done));
				} else {
					edit.setText(getResources().getString(R.string.Edit));
				}				
			}
			
		});
		
		addaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShowEdit.this, EditAccount.class);
				startActivity(intent);
				finish();
				// finish does not end this method, so the label and counter are still reset after
				// the new activity is requested.
				edit.setText(getResources().getString(R.string.Edit));
				editCount = 0;

			}
		});
		
		
		
		SetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShowEdit.this, Passwordison.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation. No key is passed to super.onKeyDown from here, and
		// false is returned for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Dialog();

			break;

		default:
			break;
		}
		return false;

	}
	
	/**
	 * OK calls Meltazo's finishActivity; Cancel has an empty handler, so the dialog just closes.
	 */
	public void Dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ShowEdit.this);
		builder.setTitle(getResources().getString(R.string.dialognotice));
		builder.setMessage(getResources().getString(R.string.dialogmessage));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						Meltazo.getInstance().finishActivity();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {

					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Every size and margin comes from Constant.GetWidth or Constant.GetHeight, given a design
	 * value and a screen dimension, except the list height computed below.
	 */
	public void LoadLayout(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenwidth = dm.widthPixels;
		int screenheight = dm.heightPixels;
		
		LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Constant.GetHeight(104,screenheight));
		paramstopbg.topMargin = Constant.GetHeight(20,screenheight);
		TopBgLayout.setLayoutParams(paramstopbg);
		
		RelativeLayout.LayoutParams Paramsedit = new RelativeLayout.LayoutParams(Constant.GetWidth(280,screenwidth), Constant.GetHeight(74,screenheight));
		Paramsedit.addRule(RelativeLayout.CENTER_VERTICAL);
		Paramsedit.leftMargin = Constant.GetWidth(25, screenheight);
		edit.setLayoutParams(Paramsedit);
		
		RelativeLayout.LayoutParams Paramseditpassword = new RelativeLayout.LayoutParams(Constant.GetWidth(280,screenwidth), Constant.GetHeight(74,screenheight));
		Paramseditpassword.addRule(RelativeLayout.CENTER_VERTICAL);
		Paramseditpassword.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Paramseditpassword.rightMargin = Constant.GetWidth(25, screenheight);
		SetPassword.setLayoutParams(Paramseditpassword);
		
		// Despite the variable name, these parameters size the add-host button.
		LinearLayout.LayoutParams Paramslistview = new LinearLayout.LayoutParams(Constant.GetWidth(504,screenwidth), Constant.GetHeight(119,screenheight));
		Paramslistview.gravity = Gravity.CENTER;
		Paramslistview.topMargin = Constant.GetHeight(20,screenheight);
		addaccount.setLayoutParams(Paramslistview);
		
		// The list gets 47.5% of the screen height, rounded to the nearest pixel: 1010 pixels
		// gives 479.75 + 0.5 = 480.25, truncated to 480.
		LinearLayout.LayoutParams Paramslistviews = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(screenheight*0.475f+0.5f));
		Paramslistviews.gravity = Gravity.CENTER;
		Paramslistviews.topMargin = Constant.GetHeight(20,screenheight);
		listView.setLayoutParams(Paramslistviews);
		
		LinearLayout.LayoutParams Paramsaccount = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Paramsaccount.gravity = Gravity.CENTER;
		Paramsaccount.topMargin = Constant.GetHeight(90, screenheight);
		Account.setLayoutParams(Paramsaccount);
	
		
	}
	
	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class viewhodler {
		TextView data;
		ImageView ListBg, Arrow;
		View Shadow1, Shadow2;
	}

	/**
	 * Reads the activity's mylist directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class myAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public myAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids shift after a deletion.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final viewhodler holder;

			// Inflates and builds a holder only when no recycled view is supplied; otherwise the
			// holder is reused from the tag.
			if (convertView == null) {
				holder = new viewhodler();
				convertView = mInflater.inflate(R.layout.list, null);
				holder.data = (TextView) convertView
						.findViewById(R.id.menuselecter);

				holder.ListBg = (ImageView) convertView.findViewById(R.id.listbg);
				holder.Arrow = (ImageView) convertView.findViewById(R.id.arrow);
				 holder.Shadow1 = convertView.findViewById(R.id.shadow1);
				 holder.Shadow2 = convertView.findViewById(R.id.shadow2);

				convertView.setTag(holder);
			} else {
				holder = (viewhodler) convertView.getTag();
			}
			// String.valueOf turns a missing name into the text "null" instead of throwing.
			holder.data.setText(String.valueOf(mylist.get(position).get("name")));
			// Only the last row shows the bottom shadow. Both branches set it because a recycled
			// view keeps its previous visibility.
			if (position == mylist.size() - 1) {
				holder.Shadow2.setVisibility(View.VISIBLE);
			} else {
				holder.Shadow2.setVisibility(View.GONE);
			}
			
			// Screen metrics are read again for every row that is bound.
			DisplayMetrics dm = new DisplayMetrics();
			ShowEdit.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenwidth = dm.widthPixels;
			int screenheight = dm.heightPixels;
			
			FrameLayout.LayoutParams paramsdata = new FrameLayout.LayoutParams(Constant.GetWidth(485,screenwidth), LayoutParams.WRAP_CONTENT);
			paramsdata.gravity = Gravity.CENTER;
			holder.data.setLayoutParams(paramsdata);
			
			FrameLayout.LayoutParams paramslistbg = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, Constant.GetHeight(120,screenheight));
			paramslistbg.gravity = Gravity.CENTER;
			holder.ListBg.setLayoutParams(paramslistbg);
			
			FrameLayout.LayoutParams paramsarrow = new FrameLayout.LayoutParams(Constant.GetWidth(25, screenwidth), Constant.GetHeight(43, screenheight));
			paramsarrow.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			paramsarrow.rightMargin = Constant.GetWidth(30,screenwidth);
			holder.Arrow.setLayoutParams(paramsarrow);
			
			// One parameters object, 2 pixels high, is shared by both shadow views.
			LinearLayout.LayoutParams paramsshadow = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
			holder.Shadow1.setLayoutParams(paramsshadow);
			
			holder.Shadow2.setLayoutParams(paramsshadow);
			
			return convertView;

		}

	}
	
	/**
	 * Doubles each single quote, the escaping used inside SQL string literals: a'b becomes a''b.
	 */
	public String Strings(String a){
		String b = a.replace("'","''");
		return b;
	}

    
}
