/*
 * Shows the details of one passenger order in a fragment: on creation a worker thread fetches the
 * order for the id passed in the arguments. The same thread then downloads the order's QR code
 * bitmap and posts message 1 to the main-thread handler, which fills the text views and the image.
 * Taps on the fragment save the QR image to external storage, share the fetched bitmap through a
 * chooser, enlarge it in a dialog, or ask to refund the order. The fields data and getimage are
 * written by worker threads and read by the handler and click listener, so the save, share and
 * refund paths check them for null first. Each long operation shows the shared wait dialog, which
 * the handler dismisses when a result arrives.
 */
package com.example.passenger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.car.Api;
import com.example.car.R;
import com.example.data.OrderData;
import com.example.utils.NetWorkUtils;
import com.example.utils.Parser;
import com.example.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

/**
 * Fragment PassengerMyBackNext 行程订单详情
 *
 */
public class PassengerMyBackNext extends Fragment implements View.OnClickListener {

	private ImageView image;
	private TextView orderno;// 订单号
	private TextView startaddress;// 起始地址
	private TextView endaddress;// 终点地址
	private TextView carpooltime;// 出行时间
	private TextView price;// 拼车价格
	private TextView peoplenum;// 拼车人数
	private TextView state;// 订单状态
	private Button saveqrimage;// 保存二维码图片
	private Button send;// 分享二维码图片
	private Button refund;// 退票
	private String id;// 列表中所传递过来的id
	/**
	 * The first order returned for id; it stays null until the load thread finishes, and the click
	 * handler relies on that to refuse save and refund.
	 */
	private OrderData data;
	/**
	 * Passenger JSON read from the host activity's intent; it is passed through
	 * Parser.getFalseMessage into the detail and order-state requests.
	 */
	private String json;// 乘客信息
	private Parser parser;// 解析
	/**
	 * One wait dialog field reused by every operation: each action replaces it with a new dialog,
	 * so the handler dismisses whichever one was shown last.
	 */
	private Dialog dialog;// 等待框
	/**
	 * Written by the load thread and null if that download failed; it is the bitmap that is shown,
	 * enlarged and shared.
	 */
	private Bitmap getimage;// 所拿到的二维码图片
	private AlertDialog alertDialog;// 退票提示框
	private NetWorkUtils netWorkUtils;// 网络操作类
	/**
	 * Built on the main thread, so every UI change posted from the worker threads runs there.
	 * Message 1 means details loaded, 2 means the image was saved, 3 means a refund result
	 * with its code in arg1, and 4 means saving the image failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 拿到订单详情数据
				// 在控件上显示所拿到的数据
				orderno.setText(data.getOrderNo());
				// The startaddress view shows the destination city and area joined by carriage
				// return, dash, carriage return, while the endaddress view shows the start
				// address.
				startaddress.setText(data.getEndCity() + "\r-\r"
						+ data.getEndArea());// 目的地（城市）点分隔（区域）
				endaddress.setText(data.getStartAddress());
				carpooltime
						.setText(data.getOrderDate() + "\r" + data.getOrderTime());
				price.setText(data.getPrice() + "元/位");
				peoplenum.setText(data.getOrderNum());
				// Only status "0" is turned into Chinese text; any other status code is shown
				// exactly as received.
				if (data.getStatus().equals("0")) {
					state.setText("未乘车");
				} else {
					state.setText(data.getStatus());
				}

				// 在控件上显示二维码图片
				image.setImageBitmap(getimage);
				dialog.dismiss();
				break;
			case 2:// 二维码图片下载保存完成
				dialog.dismiss();
				// 保存二维码图片后刷新图库
				refreshPhotos((String) msg.obj);
				Toast.makeText(getActivity(), "图片已保存!", 800).show();
				break;
			case 3:// 解析服务器退票结果
				dialog.dismiss();
				// 根据传回的结果，判断是否退票成功
				if (msg.arg1 == 0) {
					Toast.makeText(getActivity(), "退票成功", Toast.LENGTH_SHORT)
							.show();
					state.setText("已退票");
				} else if (msg.arg1 == 1) {
					Toast.makeText(getActivity(), "该订单已乘车 不可退票",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 2) {
					Toast.makeText(getActivity(), "该订单已退票 不可退票",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 4) {
					Toast.makeText(getActivity(), "退票失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 4:// 二维码图片下载或保存失败
				dialog.dismiss();
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Besides inflating, this touches the host activity's title text and bottom radio button,
		// so the activity's layout must contain those ids.
		View view = inflater.inflate(R.layout.passenger_mybacknext, container,
				false);
		// 给所在Activity的标题textview设置文字
		TextView textview1 = (TextView) getActivity().findViewById(
				R.id.passengersmain_textView1);
		textview1.setText("行程详情");
		// 选中所在Activity底端的对应按钮
		RadioButton radiobutton = (RadioButton) getActivity().findViewById(
				R.id.passengersmain_radio2);
		radiobutton.setChecked(true);
		// 等待框
		dialog = new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 控件初始化，findviewbyid
		image = (ImageView) view
				.findViewById(R.id.passengers_backnext_qrcode_imageview);
		orderno = (TextView) view.findViewById(R.id.passenger_backnext_orderno);
		startaddress = (TextView) view
				.findViewById(R.id.passenger_backnext_startaddress);
		endaddress = (TextView) view
				.findViewById(R.id.passenger_backnext_endaddress);
		carpooltime = (TextView) view
				.findViewById(R.id.passenger_backnext_carpooltime);
		price = (TextView) view.findViewById(R.id.passenger_backnext_price);
		peoplenum = (TextView) view
				.findViewById(R.id.passenger_backnext_peoplenum);
		state = (TextView) view.findViewById(R.id.passenger_backnext_state);
		saveqrimage = (Button) view.findViewById(R.id.passenger_backnext_save);
		send = (Button) view.findViewById(R.id.passenger_backnext_send);
		refund = (Button) view.findViewById(R.id.passenger_backnext_refund);
		// 上一个fragment传递来的id
		id = getArguments().getString("id");
		json = getActivity().getIntent().getStringExtra("json");
		// setOnClickListener
		send.setOnClickListener(this);
		image.setOnClickListener(this);
		refund.setOnClickListener(this);
		saveqrimage.setOnClickListener(this);
		// 拿到所点击的订单信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				netWorkUtils = new NetWorkUtils();
				parser = new Parser();
				LinkedList<OrderData> list = netWorkUtils.GetDetails(id,
						parser.getFalseMessage(json));// 拿到信息的linkedlist集合
				// 将linkedlist 取第一条数组数据
				data = list.get(0);
				// 拿到二维码图片
				getimage = getimage(data.getOrderNo());
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
		return view;
	}

	/**
	 * 将得到二维码图片路径，转化为bitmap
	 * 
	 * @param id
	 * @return
	 */
	public Bitmap getimage(String id) {
		// Returns null on any URL or I/O error instead of throwing, so callers must cope with a
		// missing image.
		Bitmap bitmap = null;
		// The order number is appended directly to the image address; order number 123 gives
		// Api.IMAGEADDRESS + "123".
		String path = Api.IMAGEADDRESS + id;
		URL url;
		try {
			url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// An unreachable server gives up after 10 seconds, and the bitmap stays null.
			con.setConnectTimeout(10000);
			con.setDoInput(true);
			con.connect();
			InputStream is = con.getInputStream();
			// decodeStream also yields null when the response body is not a decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * 下载并保存二维码图片到手机sd卡
	 * 
	 * @param httpUrl
	 * @param fileName
	 * @return
	 */
	protected File downLoadImage(final String httpUrl, final String fileName) {
		// Creates Carpool/QRcodeImage under external storage if absent; refreshPhotos rebuilds
		// this same path, so both must change together.
		File tmpFile = new File(Environment.getExternalStorageDirectory()
				+ "/Carpool/QRcodeImage");
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		final File file = new File(tmpFile + "/" + fileName);
		// The File is returned at once while the download runs on its own thread, so it may still
		// be empty or partial when the caller gets it; onClick ignores the return value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(httpUrl);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					InputStream is = connection.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					connection.connect();
					if (connection.getResponseCode() < 400) {
						// Copies the body in 1024-byte chunks until read returns 0 or -1.
						while (true) {
							if (is != null) {
								int numRead = is.read(buf);
								if (numRead <= 0) {
									break;
								} else {
									fos.write(buf, 0, numRead);
								}
							} else {
								break;
							}
						}
					} else {
						Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT)
								.show();
					}
					connection.disconnect();
					fos.close();
					is.close();
					// Message 2 carries only the file name; the handler turns it back into a full
					// path for the media scan.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = fileName;
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Any failure posts message 4 so the handler dismisses the wait dialog and
					// shows a timeout toast.
					handler.sendEmptyMessage(4);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}

			}
		}).start();
		return file;
	}

	/**
	 * 保存图片 刷新图库
	 * 
	 * @param fileName
	 */
	public void refreshPhotos(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Carpool/QRcodeImage/" + fileName);
		// Broadcasting a scan request for the saved file makes it appear in the gallery without a
		// full media rescan.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击图片，放大图片
		case R.id.passengers_backnext_qrcode_imageview:
			// Each tap builds a new ImageView showing getimage resized by Utils.zoomImg, stretched
			// with FIT_XY inside a dialog.
			ImageView imageview = new ImageView(getActivity());
			imageview.setImageBitmap(new Utils().zoomImg(getimage));
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			AlertDialog.Builder imagedialog = new AlertDialog.Builder(
					getActivity(), R.style.style_dialog);
			imagedialog.setView(imageview);
			AlertDialog alertimagedialog = imagedialog.create();
			alertimagedialog.show();
			break;
		// 保存图片
		case R.id.passenger_backnext_save:
			// Offline, or before the details came, there is no order to save.
			if (data == null) {
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}
			// A new wait dialog replaces the field, so message 2 or 4 dismisses this one.
			dialog = new Dialog(getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			String httpurl = Api.IMAGEADDRESS + data.getOrderNo();
			// The file is named after the order number, so order 123 is saved as 123.jpg.
			String imagename = data.getOrderNo() + ".jpg";
			downLoadImage(httpurl, imagename);
			break;
		// 分享图片
		case R.id.passenger_backnext_send:
			// No QR bitmap (offline, not loaded yet, or its download failed): nothing to share.
			if (getimage == null) {
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			// insertImage writes the bitmap into the media store and returns its content URI
			// string, which is sent as EXTRA_STREAM; each share adds another stored copy.
			Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
					getActivity().getContentResolver(), getimage, null, null));
			sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			startActivity(Intent.createChooser(sharingIntent, "请选择"));
			break;
		// 退票按钮
		case R.id.passenger_backnext_refund:
			if (data == null) {
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}
			// 弹出退票提示框
			alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("是否确定退票")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,int which) {
									dialog = new Dialog(getActivity(),R.style.style_dialog);
									dialog.setContentView(R.layout.wait);
									dialog.getWindow().setGravity(Gravity.CENTER);
									dialog.setCancelable(true);
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
									new Thread(new Runnable() {
										@Override
										public void run() {
											netWorkUtils = new NetWorkUtils();
											parser = new Parser();
											// 根据订单号，拿到订单状态的信息
											OrderData orderState = netWorkUtils
													.GetOrderState(data.getOrderNo(),
															parser.getFalseMessage(json));
											// 如果状态为0，则可以退票
											if (orderState.getStatus().equals("0")) {
												// CancelOrder is called only when the status is "0",
												// and its boolean result becomes arg1 0 or 4.
												boolean result = netWorkUtils
														.CancelOrder(data.getOrderNo());
												if (result == true) {
													Message msg = handler
															.obtainMessage();
													msg.what = 3;
													msg.arg1 = 0;
													handler.sendMessage(msg);
												} else if (result == false) {
													Message msg = handler
															.obtainMessage();
													msg.what = 3;
													msg.arg1 = 4;
													handler.sendMessage(msg);
												}
												// 如果状态为1 则订单已乘车 不能退票
											} else if (orderState.getStatus()
													.equals("1")) {
												Message msg = handler
														.obtainMessage();
												msg.what = 3;
												msg.arg1 = 1;
												handler.sendMessage(msg);
												// 如果状态为2 这订单已退票 不
												// 可再次退票
											} else if (orderState.getStatus()
													.equals("2")) {
												Message msg = handler
														.obtainMessage();
												msg.what = 3;
												msg.arg1 = 2;
												handler.sendMessage(msg);
											}
										}
									}).start();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// alertDialog is the field set above; the parameter named
									// dialog hides the wait dialog field inside this method.
									alertDialog.dismiss();
								}
							}).setCancelable(false).show();
			break;
		}
	}
}
