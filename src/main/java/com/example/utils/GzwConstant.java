package com.example.utils;

public class GzwConstant {
	/**
	 * 初始路径
	 * */
	public static final String XG_PATH = "https://www.shop.example/weshop";
	/**
	 * 登录
	 * POST g=Appinterface&m=Shop&a=login
	 * shopname 用户名
	 * password  密码
	 * Array
        (
            [shop_id] => 111
            [introduce] => 666
            [score] => 0
            [avg_score] => 0
            [contact_name] => 111
            [address] => 1112
            [hotline] => 111
            [tel] => 111
            [flag] => 1
        )
	 * */
	public static final String LOGIN_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login";
	/**
	 * 手机号验证码
	 * post接口：g=Appinterface&m=Shop&a=sendSms
	 * mobile_num 手机号
	 * */
	public static final String AUTH_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=sendSms";
	/**
	 * 注册
	 * post接口:g=Appinterface&m=Shop&a=register
	 * username 用户名
	 * mobile_num 手机号
	 * auth_code 验证code
	 * passwd 密码
	 * */
	public static final String REGISTER_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
	/**
	 * 修改密码接口（登录）
	 * post接口:g=Appinterface&m=Shop&a=changePasswd
	 * passwd 原密码
	 * newPwd 新密码
	 * */
	public static final String PASSWORD_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd";
	/**
	 * 忘记密码接口
	 * post接口:g=Appinterface&m=Shop&a=findPasswd
	 * username 手机号
	 * auth_code 验证码
	 * newPwd 新密码
	 * */
	public static final String FORGET_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
	/**
	 * 判断是否设置密码接口
	 * 接口：g=AppInterface&m=Shop&a=isSetPasswd
	 * */
	public static final String ISSET_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd";
	/**
	 * 我的数据
	 * post接口：g=AppInterface&m=Shop&a=getShopDetail
	 * */
	public static final String MY_DATA = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=getShopDetail";
	/**
	 * 我的收益主页接口
	 * 接口:g=AppInterface&m=MyIncome&a=myIncomePage
	 * */
	public static final String GET_MYINCOME_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=myIncomePage";
	/**
	 * 收益明细
	 * */
	public static final String INCOME_RECORD_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutList";
	/**
	 * 收益详情接口
	 * 接口:g=AppInterface&m=MyIncome&a=bankInoutDetail
	 * id 是 string (4) 明细编号
	 * */
	public static final String RECORD_DETAILS_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutDetail";

	/**
	 * 提现记录
	 * 接口:g=AppInterface&m=MyIncome&a=getBankWithdrawalList
	 * */
	public static final String INCOME_DEPOSIT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalList";

	/**
	 * 提现详情接口
	 * 接口:g=AppInterface&m=MyIncome&a=getBankWithdrawalDetail
	 * id 是 string (4) 提现编号
	 * */
	public static final String DEPOSIT_DETAILS_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalDetail";
	/**
	 * 获取可提现金额
	 * 接口:g=AppInterface&m=MyIncome&a=getBankWithdrawal
	 * */
	public static final String CAN_DEPOSIT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawal";

	/**
	 * 提现接口
	 * 接口:g=AppInterface&m=MyIncome&a=bankWithdrawal
	 * withdrawal_amount 是 string (8) 提现金额
	 * bank_no 是 string (20) 用户银行帐号
	 * branch_bank 是 string (50) 用户银行分行信息
	 * account_nm 是 string (30) 用户姓名
	 * bank_nm 是 string (30) 用户银行名称
	 * bank_passwd 是 string (4) 交易密码
	 * */
	public static final String TIXIAN_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal";
	/**
	 * 获取银行信息接口
	 * 接口:g=AppInterface&m=MyIncome&a=getShopBankInfo
	 * */
	public static final String GET_BANK_INFOR_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo";

	/**
	 * 忘记交易密码接口
	 * 接口:g=AppInterface&m=Income&a=findBankPasswd
	 * username 是 string (11) 手机号
	 * auth_code 是 string (4) 验证码
	 * newPwd 是 string (4) 新密码
	 * */
	public static final String TX_FORGET_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
	/**
	 * 判断是否设置提现密码接口
	 * 接口:g=AppInterface&m=Income&a=validBankPasswd
	 * */
	public static final String IS_TIXIAN_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=validBankPasswd";
	/**
	 * 设置提现密码
	 * 接口:g=AppInterface&m=Income&a=setBankPasswd
	 * bank_passwd 是 string (4) 新密码
	 * */
	public static final String SET_TIXIAN_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setBankPasswd";
	/**
	 * 修改提现密码
	 * 接口:g=AppInterface&m=Income&a=updateBankPasswd
	 * oldPwd 是 string (4) 原密码
	 * newPwd 是 string (4) 新密码
	 * */
	public static final String TX_PASSWORD_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd";

	/**
	 * 判断是否设置个人账号接口
	 * 接口:g=AppInterface&m=Income&a=isSetBankAccount
	 * */
	public static final String ISGR_ACCOUNT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount";
	/**
	 * 个人账号设置接口
	 * 接口:g=AppInterface&m=Income&a=setAccount
	 * verification_code 是 string (6) 验证码
	 * account_id 是 string (22) 开户编号
	 * bank_no 是 int (11) 用户银行帐号
	 * branch_bank 是 string (20) 用户银行分行信息
	 * account_nm 是 string (20) 用户姓名
	 * bank_nm 是 string (30) 用户银行名称
	 * */
	public static final String GR_ACCOUNT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount";

	/**
	 * 判断是否设置企业对公账号接口
	 * 接口:g=AppInterface&m=Income&a=isSetCompanyAccount
	 * */
	public static final String ISQY_ACCOUNT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetCompanyAccount";
	/**
	 * 企业对公账号设置接口
	 * 接口:g=AppInterface&m=Income&a=setCompanyAccount
	 * verification_code 是 string (6) 验证码
	 * account_id 是 string (20) 开户编号
	 * bank_no 是 int (64) 用户银行帐号
	 * */
	public static final String QY_ACCOUNT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setCompanyAccount";

	/**
	 * 退出
	 * 接口：g=AppInterface&m=Shop&a=logout
	 * */
	public static final String EXIT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=logout";
	/**
	 * 意见反馈
	 * 接口：g=AppInterface&m=Shop&a=feedBack
	 * content 是 string (255) 反馈内容
	 * */
	public static final String FEEDBACK_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=feedBack";

	//    供应链模块

	/**
	 * 通过分销上架的商品(可销售商品列表)
	 * */
	public static final String CAN_DIS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=supplyItemList";
	/**
	 * 可申请分销商品列表(供货商品列表)
	 * */
	public static final String SUPLIST = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=supplyList";
	/**
	 * 全部商品列表
	 * */
	public static final String ALL_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getItemList";
	/**
	 * 佣金设置商品列表
	 * */
	public static final String COMMISSION = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getCommissionItemList";

	/**设置佣金比例
	 * Commission_Ratio佣金比例设置*/
	public static final String SET_DIVIDE = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=setCommissionRatio";


	/**
	 * 申请分销商品
	 * */
	public static final String APPLY_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem";
	/**
	 * 是否成为我的货源(判断是否申请供货权限)
	 * */
	public static final String IS_SUPPLIER = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=checkSupply";
	/**
	 * 申请成为货源(申请供货权限)
	 * */
	public static final String APPLY_SUP = "g=AppInterface&m=supply&a=applyForSupply";
	/**
	 * 分销申请列表 body  item_id	是	string (4)	货物主键	
	member_id	是	string (4)	申请人主键
	 * */
	public static final String DIS_APPLY = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=retailApplyList";
	/**
	 * 分销审核
	 lock_item	是	string (4)	商品主键
	retail_shop	是	string (4)	申请人主键
	deal_type	是	string (2)	操作类型 0.不接受   1.接受
	 * */
	public static final String DISPOSE_DIS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=dealRetailApply";
	/**
	 * 设置分销自动审核
	 * auto_verify	是	int (1)	是否开启自动审核功能    0.开启	1.关闭
	 * */
	public static final String DIS_AUDIT = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=setAutoVerify";
	/**
	 * 获取分销自动审核
	 * */
	public static final String GET_EXAMINE = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Supply&a=getAutoVerify";
	/**
	 * 设置分销商品
	 
	item_id	是	string (4)	商品主键
	status	是	int (1)	开关状态 0.关闭 1.开启
	battery	是	int (1)	绑定电池 0	否	 1	是
	battery_type	是	int (4)	所绑定的电池类型(status!=1时不必填) 电池类型	
	update_type	否	int (4)	修改类型(status!=1时不必填) 1 修改电池类型,接口不让修改电池配置时候需要带上此参数

	 * */
	public static final String SET_DIS_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=setSupplyItem";
	/**
	 * 已分销商品列表
	 
		page	是	int (4)	页码
	status	是	int (1)	上下架状态 0.下架 1上架 99.不传该参数返回所有
	order	是	int (4)	排序类型 0.默认	1.综合	2.佣金高到低	3.佣金低到高	4.销量高到低	5.销量低到高
	 * */
	public static final String DIS_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=supplyItemList";
	/**
	 * 取消分销商品
	 * item_id	是	string (4)	货物主键

	 * */
	public static final String CANCEL_DIS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=cancelReleaseItem";
	/**
	 * 展示简单补充信息
	 * */
	public static final String SHOW_DIS_CONTECT = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo";
	/**
	 * 提交简单补充信息
	 
		shipping_address	否	string (255)	店主地址
	turnover_1	是	string (30)	一时投入周转资金
	turnover_2	否	string (30)	一月投入周转资金
	main_brand	是	string (50)	主营品牌
	sale_channels	是	int (1)	品牌接触渠道
	before_main_brand	是	string (50)	之前主营品牌
	secret_words	是	string (255)	信用保证金
	operation_skill	是	int (1)	经营技巧
	have_transport	是	int (1)	是否有运输渠道
	region	是	string (20)	地区
	reachable	是	int (1)	是否可达
	obstacle	否	string (255)	障碍说明
	obstacle_type	否	string (8)	障碍点类型
	
	 * */
	public static final String DIS_CONTECT = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=submitRetailInfo";
	/**
	 * 提交加盟请求
	 *浏览人数	否	int (11)	浏览人数	
	成交量	否	int (11)	成交量	
	
	 * */
	public static final String COOPERATION = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=applyContract";
	
	public static final String GOODS_GROUP = "https://www.shop.example/weshop/index.php?g=AppInterface&m=group&a=getGroupList";
}
