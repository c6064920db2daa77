/*
 * Login screen that checks connectivity and the app version at startup, offers saved usernames in
 * a drop-down backed by local SQLite, and sends encrypted credentials to the server on a worker
 * thread. Worker threads report back through the one handler by message code: 1 and 2 open the
 * passenger or driver main screen with the server JSON, 3 shows the failure text, 4 offers an
 * update when the server version differs, and 5 drives the download progress and installs the APK
 * when it is complete. Fields such as result, falseResult, appurl and webversion are written by
 * the threads and read in the handler, so each thread sets them before it sends its message.
 */
package com.example.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PopAdapter;
import com.example.driver.DriverMain;
import com.example.passenger.PassengerMain;
import com.example.sql.DriverSQLitHelper;
import com.example.sql.LoginSQLiteHelper;
import com.example.sql.PassengerSQLitHelper;
import com.example.sql.SQLiteUtils;
import com.example.utils.DialogUtils;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 登录ACtivity
 * 
 * */
public class Login extends Activity implements View.OnClickListener {
	// 当前手机版本号
	private int localversion;
	
	/**
	 * Download address taken from the version response; it stays empty when the server returns
	 * nothing, and handler case 4 then shows no update prompt.
	 */
	private String appurl="";
	// 网络服务器软件版本号
	private int webversion;
	/**
	 * Raw version response, split on "|" into the download address and the server version code.
	 */
	private String checkVersion;

	private ImageButton userImageView;
	private TextView update;
	private PopupWindow popupWindow;
	/**
	 * True while the password is masked; the change button flips it on every click.
	 */
	private boolean changeEdittext = true;
	private PopAdapter popAdapter;
	private SQLiteUtils dataHelper;
	/**
	 * Saved usernames loaded in onCreate and handed to the PopAdapter when the drop-down is first
	 * built.
	 */
	private ArrayList<String> list;
	private Intent intent;
	private EditText editText1;
	private EditText editText2;
	private RadioGroup radioGroup;
	private NetWorkUtils netWorkUtils;
	/**
	 * Raw login response; after a successful login it is passed on as the "json" extra.
	 */
	private String result = "";
	/**
	 * Failure text parsed from result, shown by handler case 3.
	 */
	private String falseResult = "";
	/**
	 * File name used both to save the downloaded APK and to install it, so the two steps find the
	 * same file.
	 */
	private String name = "carpool.apk";
	private String username;
	private String password;
	private String usertype;
	private Utils utils;
	private Parser parser;
	/**
	 * Waiting dialog shared by login and the manual update check; handler cases 1 to 4 dismiss it.
	 */
	private Dialog dialog;
	private CheckBox checkBox;
	/**
	 * Inflated once in onCreate, so handler case 5 updates the same progress views that showwindow
	 * displays.
	 */
	private View loadprogress;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Update prompt; handler case 5 cancels it when the download reaches its maximum.
	 */
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置窗口全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		// 判断网络状态
		netWorkUtils = new NetWorkUtils();
		// When offline only the network dialog is shown and the version check is skipped, but the
		// rest of the screen is still set up.
		boolean netWorkState = netWorkUtils.CheckNetwork(this);
		if (!netWorkState) {
			new DialogUtils().NetWorkDialog(this);
		}else {
			//获取当前版本号
			checkVersionCode();
		}
		// 创建数据库
		new LoginSQLiteHelper(this);
		// Usernames are read before any click, because the drop-down adapter is built from this
		// list.
		dataHelper = new SQLiteUtils(this, "");
		list = dataHelper.selectUserName();
		loadprogress=getLayoutInflater().inflate(R.layout.download_progress, null);
		progressBar=(ProgressBar) loadprogress.findViewById(R.id.download_progress_progress);
		progressText=(TextView) loadprogress.findViewById(R.id.download_progress_textview);
		userImageView = (ImageButton) findViewById(R.id.login_userimage);
		editText1 = (EditText) findViewById(R.id.login_username);
		editText2 = (EditText) findViewById(R.id.login_password);
		checkBox = (CheckBox) findViewById(R.id.login_rememberusername);
		radioGroup = (RadioGroup) findViewById(R.id.login_radiogroup);
		Button reg = (Button) findViewById(R.id.login_registered);
		Button log = (Button) findViewById(R.id.login_confirm);
		TextView forget = (TextView) findViewById(R.id.login_forgetpassword);
		update = (TextView) findViewById(R.id.login_update);
		ImageButton change = (ImageButton) findViewById(R.id.change);
		change.setOnClickListener(this);
		reg.setOnClickListener(this);
		log.setOnClickListener(this);
		forget.setOnClickListener(this);
		userImageView.setOnClickListener(this);
		update.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The first click builds the popup; later clicks reuse it and toggle between hiding and
		// showing it.
		case R.id.login_userimage:
			// 只显示一个popupwindow
			if (popupWindow == null) {
				dataHelper = new SQLiteUtils(this, "");
				// 填充布局
				View contentView = getLayoutInflater().inflate(
						R.layout.login_listview, null);
				// 获得组件对象
				ListView listView = (ListView) contentView
						.findViewById(R.id.pop_listview);
				// The width is read from the username field at click time, so the drop-down lines
				// up with the field.
				popupWindow = new PopupWindow(contentView,
						editText1.getWidth(), LayoutParams.WRAP_CONTENT);
				popAdapter = new PopAdapter(this, list, editText1, popupWindow,
						dataHelper);
				listView.setAdapter(popAdapter);
				// 设置背景层
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.layout_bg));
				// 点击外部时关闭
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(editText1);
			} else {
				if (popupWindow != null && popupWindow.isShowing()) {
					// 关闭弹出框
					popupWindow.dismiss();
				} else {
					if (popupWindow != null && !popupWindow.isShowing()) {
						// 背景层
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						// 点击外部时关闭
						popupWindow.setOutsideTouchable(true);
						popupWindow.showAsDropDown(editText1);
					}
				}
			}
			break;
		case R.id.change:
			// Switches between plain and masked password text; changeEdittext records the mode now
			// in use.
			if (changeEdittext) {
				// 变为明文显示
				editText2.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				changeEdittext = false;
			} else if (!changeEdittext) {
				// 隐藏明文显示
				editText2.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				changeEdittext = true;
			}
			break;
		case R.id.login_registered:
			//跳转的注册页面
			intent = new Intent();
			intent.setClass(Login.this, RegisteredMain.class);
			startActivity(intent);
			// Login is finished, so leaving registration does not land back on this screen.
			finish();
			break;
		case R.id.login_confirm:
			// 判断网络状态
			netWorkUtils = new NetWorkUtils();
			boolean net = netWorkUtils.isConnect(Login.this);
			if (net) {
				// Both fields are trimmed, so input made only of spaces counts as empty.
				if (editText1.getText().toString().trim().equals("") || editText2.getText().toString().trim().equals("")) {
					Toast.makeText(Login.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					dialog = new Dialog(Login.this, R.style.style_dialog);
					dialog.setContentView(R.layout.wait);
					// 设置Dialog的显示位置
					dialog.getWindow().setGravity(Gravity.CENTER);
					// 可通过返回键取消
					dialog.setCancelable(true);
					// 点击外部不取消
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// 判断checkbox是否被选中
					if (checkBox.isChecked() == true) {
						dataHelper = new SQLiteUtils(Login.this, "");
						boolean b = dataHelper.selectUser(editText1.getText().toString().trim());
						if (b == true) {
							dataHelper.insertUserName(editText1.getText().toString().trim());
						}
					}
					utils = new Utils();
					netWorkUtils = new NetWorkUtils();
					parser = new Parser();
					// 加密用户名
					username = utils.encryptionCode(editText1.getText().toString().trim());
					// 加密密码
					password = utils.encryptionCode(editText2.getText().toString().trim());
					// usertype is set only for the two known radio ids; otherwise the value from
					// an earlier attempt stays.
					if (radioGroup.getCheckedRadioButtonId() == R.id.login_radio0) {
						usertype = "0";
					} else if (radioGroup.getCheckedRadioButtonId() == R.id.login_radio1) {
						usertype = "1";
					}
					// The network call runs off the UI thread; result and falseResult are set
					// before the message is sent, so the handler reads current values.
					new Thread(new Runnable() {

						@Override
						public void run() {
							result = netWorkUtils.login(username, password,
									usertype);
							Message message = handler.obtainMessage();
							// A true state maps usertype "0" to message 1 (passenger) and "1" to
							// message 2 (driver); a false state sends 3 with the parsed failure
							// text.
							boolean state = parser.getState(result);
							if (state) {
								if (usertype.equals("0")) {
									message.what = 1;
								} else if (usertype.equals("1")) {
									message.what = 2;
								}
							} else if (!state) {
								falseResult = parser.getFalseMessage(result);
								message.what = 3;
							}
							handler.sendMessage(message);
						}
					}).start();		
				}
			} else {
				Toast.makeText(Login.this, "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.login_forgetpassword:
			// 跳转的忘记密码界面
			intent = new Intent();
			intent.setClass(Login.this, ForgetPassword.class);
			startActivity(intent);
			// Login is not finished here, so going back from the forgot-password screen returns to
			// this screen.
			break;
		case R.id.login_update:
			//判断网络状态
			netWorkUtils = new NetWorkUtils();
			boolean b = netWorkUtils.isConnect(Login.this);
			if (b) {
			dialog = new Dialog(Login.this, R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			// 设置Dialog的显示位置
			dialog.getWindow().setGravity(Gravity.CENTER);
			// 可通过返回键取消
			dialog.setCancelable(true);
			// 点击外部不取消
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The waiting dialog is dismissed in handler case 4 once the background check has
			// finished.
			checkVersionCode();
			}else {
				Toast.makeText(Login.this, "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	// 屏蔽Home键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for HOME stops the key from reaching the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 检查版本号
	 * */
	public void checkVersionCode() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Compared in case 4 with webversion; any difference, higher or lower, brings up the
			// update prompt.
			localversion = packageInfo.versionCode;// 本地软件版本号
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					netWorkUtils=new NetWorkUtils();
					checkVersion=netWorkUtils.CheckVersion();
					if (!checkVersion.equals("")) {
						// The pipe is escaped because split takes a regex; a response "path|7"
						// gives appurl "path" and webversion 7.
						String[] str=checkVersion.split("\\|");
						appurl=str[0];
						webversion=Integer.parseInt(str[1]);
					}
					// Message 4 is sent even after an empty response, so the waiting dialog is
					// always dismissed.
					Message msg=handler.obtainMessage();
					msg.what=4;
					handler.sendMessage(msg);
				}
			}).start();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下载文件
	 * 
	 * @return file
	 */
	protected File downLoadFile(final String httpUrl, final String fileName) {
		// 设置存放下载文件的地址
		File tmpFile = new File(Environment.getExternalStorageDirectory()
				+ "/Carpool/Update");
		// 如果文件夹不存在
		if (!tmpFile.exists()) {
			// 创建文件夹
			tmpFile.mkdirs();
		}
		// 确定文件的下载位置和名字
		final File file = new File(tmpFile + "/" + fileName);
		// The File is returned at once while this thread is still writing it; progress arrives
		// only through message 5.
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL url;
				try {
					url = new URL(httpUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					// 缓冲区的大小为1024个byte
					byte[] buf = new byte[1024];
					// 读取的长度
					int numRead = 0;
					// 总的读取的长度
					int getProgress = 0;
					// apk的总长度
					int fileLength = conn.getContentLength();
					double tmplength = 0;
					conn.connect();
					// Any status below 400 counts as success and starts the copy loop.
					if (conn.getResponseCode() < 400) {
						do {
							if (tmplength > 100) {
								break;
							}
							if (is != null
									&& (numRead = is.read(buf)) > 0) {
								fos.write(buf, 0, numRead);
								// 将读取的长度赋值变量
								getProgress += numRead;
								// Each chunk of up to 1024 bytes sends the running total in arg1
								// and the Content-Length in arg2; 3072 of 10240 bytes shows as 30%
								// in case 5.
								Message msg=handler.obtainMessage();
								msg.what=5;
								msg.arg1=getProgress;
								msg.arg2=fileLength;
								handler.sendMessage(msg);
							} else {
								// 读取完毕
								break;
							}
						} while (true);
					} else {
				Toast.makeText(Login.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
					conn.disconnect();
					fos.close();
					is.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return file;
	}
	/**
	 * The no-argument Handler is built during construction on the main thread, so every message
	 * code is handled on the UI thread and may touch views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					// Opens the passenger table for the trimmed username before switching screens,
					// then hands over the raw response JSON.
					dialog.dismiss();
					// 创建乘客数据表
					new PassengerSQLitHelper(Login.this, editText1.getText()
							.toString().trim());
					// 跳转到PassengerMain界面
					intent = new Intent();
					// 登陆跳转时传过去json
					intent.putExtra("json", result);
					intent.setClass(Login.this, PassengerMain.class);
					startActivity(intent);
					finish();
					break;
			case 2:
					// The driver path matches the passenger path but opens the driver table and
					// DriverMain.
					dialog.dismiss();
					// 创建司机数据表
					new DriverSQLitHelper(Login.this, editText1.getText()
							.toString().trim());
					// 跳转到DriverMain界面
					intent = new Intent();
					intent.putExtra("json", result);
					intent.setClass(Login.this, DriverMain.class);
					startActivity(intent);
					finish();
					break;
			case 3:
				// 登陆失败,去除加载界面
				dialog.dismiss();
				Toast.makeText(Login.this, falseResult, Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				// The startup check shows no waiting dialog, so it may be null or already hidden
				// here.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				//如果拿到了服务器上的版本,且和本地软件版本号不一致
				if (!appurl.equals("") && localversion!=webversion) {
					//系统弹出版本检测提示框
					//显示软件更新信息
					alertDialog = new AlertDialog.Builder(Login.this).setTitle( "提示")	
							.setMessage("软件已有最新版本,是否确定更新?").setPositiveButton( "确定", 
									//确定
									new DialogInterface.OnClickListener() {	
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//加载下载进度条
											new DialogUtils().showwindow(Login.this,loadprogress);
											//下载更新
											downLoadFile(appurl, name);
										}
									}).setNegativeButton("取消", 
											//取消
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									}).setCancelable(false).show();
				}	
				break;
			case 5:
				progressBar.setMax(msg.arg2);
				progressBar.setProgress(msg.arg1);
				// The percent is cast to int after floating division: 3072 of 10240 gives 30.
				progressText.setText((int) (100.0*msg.arg1/msg.arg2)+"%");
				//判断是否走到最大值
				if (progressBar.getProgress()==progressBar.getMax()) {
					//关闭弹出框
					alertDialog.cancel();
					//安装应用
					utils=new Utils();
					utils.installApk(Login.this, name);
					finish();
				}
				break;

			default:
				break;
			}
		}
	};
}
