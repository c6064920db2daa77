/*
 * A Fragment that shows the details of one carpool order and its QR code, and lets the passenger
 * save, enlarge, share or refund it. On creation it shows a wait dialog and checks the network. A
 * worker thread then fetches the order and its QR bitmap, and posts message 1 so the handler fills
 * the views on the UI thread. Saving and refunding run on their own threads and report back
 * through the same handler. The fields data, getimage and dialog are shared between those threads
 * and the click handlers.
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
 * Handles clicks for its own buttons and QR image; the handler decides what each background result
 * does to the screen.
 */
public class PassengerMyCarpoolNext extends Fragment implements View.OnClickListener{
	private NetWorkUtils netWorkUtils;
	/**
	 * The order record set by the loading thread; it stays null offline or until loading finishes,
	 * which onClick checks before save and refund.
	 */
	private OrderData data;
	private Parser parser;
	private Button saveqrimage,refund;
	/**
	 * The QR bitmap from getimage; null when offline, not yet loaded, or when the download or
	 * decode failed.
	 */
	private Bitmap getimage;
	private Button send;
	private AlertDialog alertDialog;
	private TextView orderno,startaddress,endaddress,carpooltime,price,peoplenum,state;
	/**
	 * Whichever wait dialog is showing now; each action replaces this field, so the handler always
	 * dismisses the latest one.
	 */
	private Dialog dialog;
	private ImageView image;
	/**
	 * Runs on the thread that created the fragment. Codes: 1 means the order details and QR bitmap
	 * are loaded, 2 means the saved image's file name is in obj, 3 means a refund result is in
	 * arg1, and 4 means saving the image failed.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 reads data and getimage, which the loading thread assigned before sending
				// the message.
				orderno.setText(data.getOrderNo());
				startaddress.setText(data.getStartAddress());
				// End city, a dash and end area are joined with carriage returns, e.g.
				// "CityA\r-\rAreaB".
				endaddress.setText(data.getEndCity()+"\r" +
						"-"+"\r" +data.getEndArea());
				carpooltime.setText(data.getOrderDate()+"\r" +
						data.getOrderTime());
				price.setText(data.getPrice()+"元/位");
				peoplenum.setText(data.getOrderNum());
				// Status "0" is shown as a Chinese label, and any other status code is shown as
				// its raw value.
				if (data.getStatus().equals("0"))
				{state.setText("未乘车");}
				else {state.setText(data.getStatus());}
				image.setImageBitmap(getimage);
				dialog.dismiss();
				break;
				
			case 2:
			dialog.dismiss();
			String fileName=(String) msg.obj;
			refreshPhotos(fileName);
			Toast.makeText(getActivity(), "图片已保存!",  800).show();
			break;
			
			case 3:
				dialog.dismiss();
				if (msg.arg1==0) {
					Toast.makeText(getActivity(), "退票成功", Toast.LENGTH_SHORT).show();
					// Only a successful refund changes the state label; the other results just
					// show a toast.
					state.setText("已退票");
				}
				else if (msg.arg1==1) {
					Toast.makeText(getActivity(), "该订单已乘车 不可退票", Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1==2) {
					Toast.makeText(getActivity(), "该订单已退票 不可退票", Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1==4) {
					Toast.makeText(getActivity(), "退票失败", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 4:
				// The QR image could not be downloaded or written.
				dialog.dismiss();
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	/**
	 * The order id comes from this fragment's arguments, and json comes from the host activity's
	 * intent.
	 */
	private String id;
	private String json;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.passenger_mycarpoolnext, container, false);
		
		((TextView) getActivity().findViewById(R.id.passengersmain_textView1)).setText("行程详情");
		RadioButton radioButton=(RadioButton) getActivity().findViewById(R.id.passengersmain_radio1);
		radioButton.setChecked(true);
		
		// The back key can cancel the wait dialog, but a touch outside it cannot.
		dialog=new Dialog(getActivity(), R.style.style_dialog);
		dialog.setContentView(R.layout.wait);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		image = (ImageView) v.findViewById(R.id.passengers_usernext_qrcode_imageview);
		orderno=(TextView) v.findViewById(R.id.passenger_usernext_orderno);
		startaddress=(TextView) v.findViewById(R.id.passenger_usernext_startaddress);
		
		endaddress=(TextView)v.findViewById(R.id.passenger_usernext_endaddress);
		carpooltime=(TextView) v.findViewById(R.id.passenger_usernext_carpooltime);
		price=(TextView) v.findViewById(R.id.passenger_usernext_price);
		peoplenum=(TextView) v.findViewById(R.id.passenger_usernext_peoplenum);
		state=(TextView) v.findViewById(R.id.passenger_usernext_state);
		saveqrimage=(Button) v.findViewById(R.id.passengers_usernext_save);
		send=(Button) v.findViewById(R.id.passengers_usernext_send);
		refund=(Button) v.findViewById(R.id.passenger_usernext_refund);
		
		
		// 获得上个页面传过来的id值
		id=getArguments().getString("id");
		
		//获得上个页面传过来的 json 
		json=getActivity().getIntent().getStringExtra("json");
		
		// 保存图片
		saveqrimage.setOnClickListener(this);
		//点击二维码图片显示
		image.setOnClickListener(this);
		// 分享二维码图片
		send.setOnClickListener(this);
		// 退票
		refund.setOnClickListener(this);
		
		netWorkUtils=new NetWorkUtils();
		// Offline, nothing is loaded, so data and getimage stay null and the buttons show the
		// network toast.
		boolean isConnected=netWorkUtils.isConnect(getActivity());
		if (isConnected) {
		new Thread(new Runnable() {
				public void run() {
					netWorkUtils=new NetWorkUtils();
					parser=new Parser();
						// The order list is fetched with the id and a value that Parser derives
						// from json, and its first entry is taken.
						LinkedList<OrderData> getDetails = netWorkUtils.GetDetails(id,parser.getFalseMessage(json));
						data = getDetails.get(0);
					// The QR request needs the order number, so it can only run after the details
					// arrive, on the same worker thread.
					getimage = getimage(data.getOrderNo());
					Message msg=handler.obtainMessage();
					msg.what=1;
				   	handler.sendMessage(msg);
				}
		}).start();
		}
		else {
			dialog.dismiss();
			Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
		}
		return v;
	}
	/**
	 * A blocking HTTP GET of IMAGEADDRESS plus the order number, decoded into a Bitmap; it returns
	 * null on any IO error. Android forbids network calls on the main thread, so it is called from
	 * the worker thread.
	 */
	public Bitmap getimage(String orderNo) {
		Bitmap bitmap=null;
		String path = Api.IMAGEADDRESS+orderNo;
			URL url;
			try {
				url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
				// An unreachable server gives up after 10 seconds, and the bitmap stays null.
				conn.setConnectTimeout(10000);
				conn.setDoInput(true);
				conn.connect();
				InputStream inputStream = conn.getInputStream();
				// BitmapFactory returns null if the response body is not a decodable image.
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		return bitmap;
	}
	// 保存图片
	protected File downLoadImage(final String httpUrl,final String fileName) {
		// The directory under external storage is created first, and then the copy runs on a new
		// thread. The File is returned at once, before the download ends, and onClick does not use
		// it.
		File tmpFile=new File(Environment.getExternalStorageDirectory()+"/Carpool/QRcodeImage/");
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		final File file=new File(tmpFile+"/"+fileName);
		new Thread(new Runnable() {
			public void run() {
				URL url;
				try {
					url = new URL(httpUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					// The response is copied in 256-byte chunks until read returns 0 or -1.
					byte[] buf = new byte[256];
					conn.connect();
					// For a status of 400 or above nothing is copied.
					if (conn.getResponseCode() >= 400) {
						Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT)
								.show();
					} else {
						while (is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						}
					}
					conn.disconnect();
					fos.close();
					is.close();
					
					// Sent only if no exception was thrown. On any exception message 4 goes out
					// instead, which dismisses the wait dialog.
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = fileName;
					handler.sendMessage(message);
				} catch (MalformedURLException e) {
					e.printStackTrace();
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
	public void refreshPhotos(String fileName) {
		// This rebuilds the path that downLoadImage wrote, and broadcasts a media-scan intent so
		// galleries can index the saved file.
		File path = new File(Environment.getExternalStorageDirectory()+"/Carpool/QRcodeImage/"+fileName);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(path);
		intent.setData(uri);
		getActivity().sendBroadcast(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passengers_usernext_save:
			// Offline, or before the details came, there is no order to save.
			if (data==null) {
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}
			// The new dialog is stored in the field so that message 2 or 4 dismisses this one.
			dialog=new Dialog(getActivity(), R.style.style_dialog);
			dialog.setContentView(R.layout.wait);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			// The URL is the same one getimage uses, and the file is named after the order, e.g.
			// order "A1" is saved as "A1.jpg" in Carpool/QRcodeImage.
			String httpurl=Api.IMAGEADDRESS+data.getOrderNo();
			String imagename=data.getOrderNo()+".jpg";
			downLoadImage(httpurl, imagename);
			break;
		case R.id.passengers_usernext_qrcode_imageview:
			ImageView bigimage = new ImageView(getActivity());
			// The loaded bitmap goes through Utils.zoomImg and is shown in a dialog, stretched to
			// the view with FIT_XY.
			bigimage.setImageBitmap(new Utils().zoomImg(getimage));
			bigimage.setScaleType(ImageView.ScaleType.FIT_XY);
			AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(), R.style.style_dialog);
			builder.setView(bigimage);
			builder.create().show();
			break;
		case R.id.passengers_usernext_send:
			// No QR bitmap (offline, not loaded yet, or its download failed): nothing to share.
			if (getimage==null) {
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			// insertImage stores the bitmap in the MediaStore and returns its content URI as a
			// string; that URI is attached as the share stream.
			Uri uri=Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), getimage, null, null));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, "请选择"));
			break;
		case R.id.passenger_usernext_refund:
			if (data==null) {
				Toast.makeText(getActivity(), "网络链接失败!请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}
			// The confirm dialog cannot be cancelled, so the user must pick confirm or cancel.
			alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否确定退票")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									dialog=new Dialog(getActivity(), R.style.style_dialog);
									dialog.setContentView(R.layout.wait);
									dialog.getWindow().setGravity(Gravity.CENTER);
									dialog.setCancelable(true);
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											netWorkUtils=new NetWorkUtils();
											parser=new Parser();
											// The current status is fetched from the server again
											// before cancelling, because the status in data may be
											// out of date.
											OrderData getOrderState = netWorkUtils.GetOrderState(data.getOrderNo(), parser.getFalseMessage(json));
									        // Status "0" (not ridden) goes on to cancel, "1" sends
									        // arg1 1 (already ridden) and "2" sends arg1 2
									        // (already refunded).
									        if (getOrderState.getStatus().equals("0"))
									        {
									        	// CancelOrder's result is mapped to arg1 0 when it
									        	// succeeds and to 4 when it fails.
									        	boolean cancelOrder = netWorkUtils.CancelOrder(data.getOrderNo());
												if (cancelOrder) {
													Message message = handler.obtainMessage();
													message.what=3;
													message.arg1=0;
													handler.sendMessage(message);
												}
												else if(!cancelOrder)
												{
													Message message = handler.obtainMessage();
													message.what=3;
													message.arg1=4;
													handler.sendMessage(message);
												}
									        }
									        else if (getOrderState.getStatus().equals("1")) {
									        	Message message = handler.obtainMessage();
												message.what=3;
												message.arg1=1;
												handler.sendMessage(message);
											}
									        else if (getOrderState.getStatus().equals("2")) {
									        	Message message = handler.obtainMessage();
												message.what=3;
												message.arg1=2;
												handler.sendMessage(message);
											}
									        }
									}).start();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel only closes the confirm dialog, and no request is
									// sent.
									alertDialog.dismiss();
								}
							}).setCancelable(false).show();
			break;
			
		}
		
	}

}
