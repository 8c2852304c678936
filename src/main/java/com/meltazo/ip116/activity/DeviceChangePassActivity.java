/*
 * Lets the user change the password of the camera held in the shared cache under "device_play". A
 * tap on the confirm button runs changePass, which checks the typed entries before calling
 * setPassWord. setPassWord prepares a connection through initCameraClient on a background thread,
 * sends the change with AV_Method and waits for the device's reply with avRecvIOCtrl. On success
 * the UI thread stores the new password on the camera and in the saved camera list, stops the AV
 * client, closes the session and finishes.
 */
package com.meltazo.ip116.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.PatternMatchUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;

import java.util.List;

public class DeviceChangePassActivity extends BaseActivity implements OnClickListener
{

	private EditText et_input_old_pass;

	private EditText et_input_new_pass;

	private EditText et_confirm_new_pass;

	private Button btn_change_ok;

	private Button btn_pass_back;

	private Camera camera;

	/**
	 * AV client index; a negative value makes initCameraClient open a new session and client.
	 */
	private int avclient = -1;

	private ProgressBar pass_pro;

	/**
	 * Loop flag for the reply wait; it is set to true before each wait.
	 */
	private boolean passset = true;

	/**
	 * Password copied from the camera once, in initView; changePass compares the typed old
	 * password against it.
	 */
	private String currentPass;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_change_pass);
		initView();
	}

	private void initView()
	{
		pass_pro = (ProgressBar) findViewById(R.id.pass_pro);
		et_input_old_pass = (EditText) findViewById(R.id.et_input_old_pass);
		et_input_new_pass = (EditText) findViewById(R.id.et_input_new_pass);
		et_confirm_new_pass = (EditText) findViewById(R.id.et_confirm_new_pass);
		btn_pass_back = (Button) findViewById(R.id.btn_pass_back);
		btn_change_ok = (Button) findViewById(R.id.btn_change_ok);

		btn_pass_back.setOnClickListener(this);
		btn_change_ok.setOnClickListener(this);

		camera = (Camera) Meltazo.getInstance().getCache("device_play",
				false);

		avclient = camera.getAvChannel();
		currentPass = camera.getDevicePassword();
	}

	@Override
	public void onClick(View v)
	{
		if(v == btn_pass_back)
		{
			finish();
		}
		else if(v == btn_change_ok)
		{
			changePass();
		}
	}

	/**
	 * Returns a usable AV client index or -1. With no client, it closes any open session, connects
	 * by device UID and starts a client as "admin" with the stored password and a 20000 ms
	 * timeout. Otherwise it returns -1 if the session is not alive, and starts a client on that
	 * session only when the camera holds no channel. A non-negative result is written back to the
	 * camera.
	 */
	private int initCameraClient()
	{
		int client = -1;

		if(avclient < 0)
		{
			if(camera.getSessionId() >= 0)
			{
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}

			int session = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());

			if(session >= 0)
			{
				camera.setSessionId(session);
				avclient = AVAPIs.avClientStart2(session, "admin",
						camera.getDevicePassword(),
						20000L, new long[1], 0, new int[1]);
			}
		}
		else
		{
			boolean isSessionAlive = IOTC_Method.getInstance().CheckSessionAlive(
					camera);
			if(false == isSessionAlive)
			{
				return -1;
			}

			if(camera.getAvChannel() < 0)
			{
				avclient = AVAPIs.avClientStart2(camera.getSessionId(), "admin",
						camera.getDevicePassword(),
						20000L, new long[1], 0, new int[1]);
			}
		}

		if(avclient >= 0)
		{
			camera.setAvChannel(avclient);
			client = avclient;
		}

		return client;
	}

	/**
	 * Checks run in order: old password, then both new entries through passwordMatch (failure
	 * shows the pass_length dialog), then equality. Trimming makes "abc " equal to "abc".
	 */
	private void changePass()
	{
		String oldpass = et_input_old_pass.getText().toString().trim();
		String newPass = et_input_new_pass.getText().toString().trim();
		String confirmPass = et_confirm_new_pass.getText().toString().trim();
		
		if(!oldpass.equals(currentPass))
		{
			ToastUtil.showToast(R.string.old_pass_wrong);
		}
		else if((PatternMatchUtil.passwordMatch(newPass) && PatternMatchUtil.passwordMatch(confirmPass)))
		{
			if(!newPass.equals(confirmPass))
			{
				ToastUtil.showToast(R.string.pass_not_equal);
			}
			else
			{
				setPassWord(oldpass, newPass);
			}
		}
		else
		{
			dialogPassWrong();
		}	
	}
	
	/**
	 * Its OK button only dismisses the dialog.
	 */
	public void dialogPassWrong()
	{
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_result_justok);
		if(dialog != null)
		{
			dialog.show();
		}
		TextView tv_add_result = (TextView) dialog
				.findViewById(R.id.tv_add_result);
		tv_add_result.setText(getResources().getString(R.string.pass_length));

		dialog.findViewById(R.id.btn_ok).setOnClickListener(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(dialog != null)
						{
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * The progress bar stays visible until onPostExecute; doInBackground returns true only for a
	 * non-negative avRecvIOCtrl result.
	 */
	private void setPassWord(final String oldPass, final String newPass)
	{
		pass_pro.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... voids)
			{
				LogUtil.i("iii", "setDevicePassword--initCameraClient()--> " + initCameraClient());
				if(initCameraClient() >= 0)
				{
					int[] getCommand = new int[]
					{ 819 };
					byte[] setCommand = new byte[64];
					int ret = -1;

					passset = true;
					boolean isSuccess = AV_Method.getTnstance().setDevicePassword(
							camera.getAvChannel(), oldPass, newPass);
					// If the request is not sent, the wait is skipped and the task returns false.
					if(isSuccess)
					{

						// -20012 sleeps 30 ms and polls again; -20013 and -20014 poll again at
						// once; -20015 and -20016 clear passset and stop; any other negative value
						// stops; each stop returns false. An interrupt during the sleep also ends
						// with false.
						while(passset)
						{
							ret = AVAPIs.avRecvIOCtrl(
									camera.getAvChannel(),
									getCommand,
									setCommand,
									setCommand.length,
									20000);
							LogUtil.i("iii", "setDevicePassword--ret--> " + ret);
							if (ret == -20012) 
							{
								try
								{
									Thread.sleep(30);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
									break;
								}
							} 
							else
							{
								if(ret == -20014 || ret == -20013)
								{
									continue;
								}
								else if(ret == -20015 || ret == -20016)
								{
									passset = false;
									break;
								}
								else if(ret == -20011 || ret == -20010)
								{
									break;
								}
								else if(ret >= 0)
								{
									passset = false;
									// Only the first reply byte is logged; it does not change the
									// result.
									byte[] data =  new byte[]{setCommand[0]};
									LogUtil.i("iii", "setDevicePassword----> " + Packet.byteArrayToInt_Little(data));
									return true;
								}
								else
								{
									break;
								}
							}
						}
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				// The bar is hidden in both outcomes.
				if(pass_pro != null)
				{
					pass_pro.setVisibility(View.INVISIBLE);
				}
				if(result)
				{
					ToastUtil.showToast(R.string.operate_success);
					
					Constant.CHANGE_PASSWORD_SUCCESSED = true;
					camera.setDevicePassword(et_input_new_pass.getText().toString().trim());

					// Stops the client used with the old password and marks the channel as -1.
					if(camera.getAvChannel() >= 0)
					{
						AVAPIs.avClientStop(camera.getAvChannel());
						camera.setAvChannel(-1);
					}

					if(camera.getSessionId() >= 0)
					{
						IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
					}
					
					// Each saved camera whose device ID matches gets the new password, then the
					// list is saved, even when empty; a null list skips the save and both flags.
					List<Camera> deviceList = FileUtils.getCameraList();
					if(deviceList != null)
					{
						if(deviceList.size() > 0)
						{
							for(int i = 0; i < deviceList.size(); i++)
							{
								if(deviceList.get(i).getDeviceId().equals(camera.getDeviceId()))
								{
									deviceList.get(i).setDevicePassword(newPass);
								}
							}
						}
						FileUtils.saveCameraList(deviceList);
						Constant.DELETE_DEVICE = false;
						Constant.ADD_NEW_DEVICE_SUCCESS = false;
					}
					// The screen closes only on success, so a failure leaves it open for another
					// try.
					finish();
				}
				else
				{
					ToastUtil.showToast(R.string.operate_failed);
				}
			}
		}.execute();
	}
}
