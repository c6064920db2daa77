package com.example.car;

//配置所使用到的接口，下面注释是接口名
public class Api {
	
	//版本检测
	public static String VERSION="http://203.0.113.54:8015/carpool/versions_detection.html";
	
	//乘客司机登录
	public static String LOGININ="http://m.carpool.example/CarpoolWCF/LoginService.svc/Login?";
	
     //乘客司机注册
	public static String REGISTER="http://m.carpool.example/carpoolwcf/LoginService.svc/Register?";

	
	//注册判断是否已经被注册
	public static String JUDGE="http://m.carpool.example/carpoolwcf/LoginService.svc/Exist?";
	
	//我的支付记录（乘客我的）
	public static String MYPAY="http://m.carpool.example/CarpoolWCF/UserService.svc/GetPayRecords?";
	
	//我的返现记录（司机返现记录）
	public static String MYBACK="http://m.carpool.example/CarpoolWCF/UserService.svc/GetMyRoute?";
	
	//我的名片（司机我的）
	public static String MYCAR="http://m.carpool.example/CarpoolWCF/UserService.svc/GetMyRoute?";
	
	//行程明细（乘客的）
	public static String DETAILS="http://m.carpool.example/CarpoolWCF/UserService.svc/GetOrder?";
	
	//二维码生成网址
	public static String IMAGEADDRESS="http://qr.liantu.com/api.php?w=250&text=";
	
	//检测车牌号
	public static String QUERYCAR="http://m.carpool.example/CarpoolWCF/CommonService.svc/QueryCar?plateNumber=";
	
	//新闻页
	public static String NEWSCENTER="http://m.carpool.example/CarpoolWCF/News.svc/GetNews?";
	
	//新闻详情
	public static String NEWSCENTERNEXT="http://m.carpool.example/CarpoolWCF/News.svc/GetNewDetail?";
	
	//点击数
	public static String NEWSCLICK="http://m.carpool.example/CarpoolWCF/News.svc/Clicked?";
	
	//我的拼车
	public static String USERCARPOOL="http://m.carpool.example/CarpoolWCF/UserService.svc/GetDriverCarpool?driverID=";
	
	//扫码记录
	public static String QRCODEREDORD="http://m.carpool.example/CarpoolWCF/UserService.svc/GetDriverScanRecords?userID=";
	
	//提现记录
	public static String WITHDRAWALRECORD="http://m.carpool.example/CarpoolWCF/UserService.svc/QueryTX?userID=";
	
	//同路司机
	public static String SAMEWAYDRIVER="http://m.carpool.example/CarpoolWCF/UserService.svc/GetSameXLDriver?driverID=";
	
	//提现申请
	public static String WITHDRAWALAPPLY="http://m.carpool.example/CarpoolWCF/UserService.svc/DriverTX?";
	
	//返程拼车
	public static String BACKCARPOOL="http://m.carpool.example/CarpoolWCF/UserService.svc/GetDriverCarpool?driverID=";
	
	//忘记密码
	public static String FORGETPASSWORD="http://m.carpool.example/carpoolwcf/UserService.svc/FindUserPwd?userno=";
	
	//验证密码
	public static String CHECKPASSWORD="http://m.carpool.example/CarpoolWCF/UserService.svc/CheckPwd?id=";
	
	//司机版信息
	public static String DRIVERDATA="http://m.carpool.example/CarpoolWCF/UserService.svc/GetUserInfo?userType=1&userId=";
	
	//乘客版信息
	public static String PASSENGERDATA="http://m.carpool.example/CarpoolWCF/UserService.svc/GetUserInfo?userType=0&userId=";
	
	//修改乘客版信息
	public static String PASSENGERUPDATEDATA="http://m.carpool.example/carpoolwcf/UserService.svc/Update?";
	
	//修改司机版信息
	public static String DRIVERUPDATEDATA="http://m.carpool.example/carpoolwcf/UserService.svc/Update?";
	
	//司机版预约拼车中拼车线路
	public static String DRIVERCARLINE="http://m.carpool.example/CarpoolWCF/UserService.svc/GetCFXL?driverID=";
	
	//二维码
	public static String DRIVERQRCODE="http://m.carpool.example/carpoolwcf/UserService.svc/DriverScan?driverID=";
	
	//搜索拼车结果
	public static String PASSENGERCARPOOL="http://m.carpool.example/CarpoolWCF/UserService.svc/GetCarpoolRoute?";
	
	//搜索拼车确认页
	public static String ORDERSTATE="http://m.carpool.example/CarpoolServices/UserService.svc/GetOrderByNo?";
	
	//时间
	public static String CARPOOLTIME="http://m.carpool.example/CarpoolWCF/getdata.ashx?action=ride";
	
	//单号（自定义）
	public static String ORDERNONUM="http://m.carpool.example/CarpoolWCF/getdata.ashx?action=end";
	
	//结束时间（自定义）
	public static String ORDERENDTIME="http://m.carpool.example/CarpoolWCF/getdata.ashx?action=stop";
	
	//价格
	public static String ORDEREPRICE="http://m.carpool.example/CarpoolWCF/getdata.ashx?action=price";
	
	//提交订单
	public static String SUBMITORDER="http://m.carpool.example/CarpoolWCF/UserService.svc/CreateOrder?";
	
	//支付状态
	public static String PAYSTATE="http://m.carpool.example/CarpoolWCF/UserService.svc/GetUserOverage?";
	
	//加密
	public static String OLDPASSWORD="http://m.carpool.example/carpoolwcf/UserService.svc/Encrypt?";
	
	//修改密码
	public static String UPDATAPASSWORD="http://m.carpool.example/CarpoolWCF/UserService.svc/UpdatePassword?";
	
    //司机版扫二维码预约
    public static String QRCODEBOOK="http://m.carpool.example/carpoolwcf/UserService.svc/CreateDriverOrder?";
    
  //全市地址
    public static String CITYAREA="http://m.carpool.example/carpoolwcf/CommonService.svc/GetRegion?";
    
   //取消订单
    public static String CANCELORDER="http://m.carpool.example/CarpoolWCF/UserService.svc/CancelOrder?";
    
  //司机版返程拼车显示路线
    public static String DRIVERCITY="http://m.carpool.example/CarpoolWCF/UserService.svc/Getto?";
    
  //司机版返程拼车出发城市
    public static String GETFROM="http://m.carpool.example/CarpoolWCF/UserService.svc/GetFrom?";
    
  //司机版返程拼车目的城市
    public static String GETTO="http://m.carpool.example/CarpoolWCF/UserService.svc/Getto?";
    
   //乘客版上传图片
    public static String UPLOADIMAGE="http://m.carpool.example/upload/upload.aspx";
    
  //乘客版加载图片
    public static String LOADIMAGE="http://www.carpool.example/";
	
	
	
}
