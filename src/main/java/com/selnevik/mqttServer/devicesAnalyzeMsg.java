/*
 * Rebuilds the device account list from a JSON reply that holds a "list" array. AnalyzeMsg turns
 * each element into an Account by mapping known keys to setters, and keeps only devices whose gid
 * marks them as model 130. For each kept device it carries the online state and client id over
 * from acMger's temporary account, adds it, and starts a login. After the loop it sorts acMger's
 * list, posts a DeviceListEvent 2000 ms later, and hands the list to SystemUtility.psbUserListSub
 * along with ctx.
 */
package com.selnevik.mqttServer;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.StartLogin;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class devicesAnalyzeMsg {
	private PushMsgService ctx;
	private AccountManager acMger;
	private ArrayList<String> pt180HList = new ArrayList<String>();
	
	public devicesAnalyzeMsg(PushMsgService service, AccountManager acMgers) {
		this.ctx = service;
		this.acMger = acMgers;
	}

	/**
	 * A JSONException stops the rebuild where it occurs. The list cleared at the start keeps only
	 * the accounts added so far, and the sorting, the event and the subscription are all skipped.
	 */
	public void AnalyzeMsg(String response) {
		try {

			JSONObject responseMsg = new JSONObject(response);
			JSONArray jsonArrayResult = responseMsg.getJSONArray("list");
			int AccountCount = jsonArrayResult.length();

			// The list is cleared first, so it is rebuilt from this reply alone.
			NativeAgent.AccountManager.clearAccountList();
			for( int i = 0; i < AccountCount; ++i )
			{
				String alarmMsg = jsonArrayResult.getString(i);				
				JSONObject jsonAlarm = new JSONObject(alarmMsg);
				
				Iterator<?> it1 = jsonAlarm.keys();
				Account account = new Account();

				// Keys that match no branch are ignored, and the Account field they would set
				// keeps its default.
				while (it1.hasNext())
				{
					String Key = it1.next().toString();
					String Value = jsonAlarm.getString(Key);
									
					if (Key == null)
					    Key = "";
					if (Value == null)
					    Value  = "";

					if (Key.equals("deviceID"))
					{
						account.setGid(Value);
					}
					else if (Key.equals("deviceAlias"))
					{
						account.setNickName(Value);
					}
					else if (Key.equals("auth"))
					{
						// A value that matches none of the three constants leaves auth unset.
						if (Value.equals(SystemUtility.AM_AUTH_ADMIN))
							account.setAuth(0);
						if (Value.equals(SystemUtility.AM_AUTH_ADVANCE))
							account.setAuth(1);
						if (Value.equals(SystemUtility.AM_AUTH_GENERAL))
							account.setAuth(2);
					}
					else if (Key.equals("enu_modelid"))
					{
						account.setModel(Value);
					}
					else if (Key.equals("productID"))
					{
						account.setProductID(Value);
					}
					else if (Key.equals("deviceOrder"))
					{
						// An empty order becomes position 0; any other text must parse as an
						// integer.
						if ((Value == null) || Value.equals("")) {
							account.setPosition(0);
						} else {
							account.setPosition(Integer.valueOf(Value));
						}
					}
					else if (Key.equals("cmdDomain"))
					{
						account.setCmdDomain(Value);
					}
					else if (Key.equals("cmdIP"))
					{
						account.setCmdIP(Value);
					}
					else if (Key.equals("period"))
					{
						account.setmPeriod(Value);
					}
					else if (Key.equals("time"))
					{
						account.setmTime(Value);
					}
					else if (Key.equals("day"))
					{
						account.setmDay(Value);
					}


				}
				String gid = account.getGid();
				// Keeps only gids of at least five characters that contain "c130" or start with
				// "0001". For example, "0001ab" passes, and "c13" fails on length. Other devices
				// are parsed but never added, and any model set from "enu_modelid" is overwritten
				// here.
				if(gid != null && gid.length() >= 5 && (gid.contains("c130") || gid.substring(0, 4).equals("0001"))) {
					account.setModel("130");
					if(account.getNickName() != null && account.getNickName().length() == 0) {
						account.setNickName(ctx.getResources().getString(R.string.ip116_name));
					}
					// The temporary account keeps the online state and client id across a list
					// refresh; a device without one gets online value 3.
					Account aac = acMger.getTmpAccount(gid);
					String clientId = null;
					if(aac != null) {
						clientId = aac.getClientId();
						int online = aac.getOnline();
						account.setOnline(online);
					}else {
						account.setOnline(3);
					}
					if(clientId == null) {
						// Math.random() lies in [0,1), so res runs from 0 to 999999; 0.4271 gives
						// "android_427100".
						double random = Math.random();
						int res = (int)(random * 1000000);
						clientId = "android_" + res;
					}
					account.setClientId(clientId);
					acMger.addAccount(account);
					StartLogin.getInstance().onStartLogin(account);
				}
			}
			acMger.sortAccountList();
			EventBusFactory.getInstance().postDelayed(new DeviceListEvent(), 2000);
			SystemUtility.psbUserListSub(acMger.getAccountList(), ctx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
