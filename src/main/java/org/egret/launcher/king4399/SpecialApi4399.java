/*
 * Holds constants plus one lookup: string names that select an API call, string keys under which
 * call parameters and results are placed in a map, and integer result codes. The numeric code
 * groups reuse the same small values. A code therefore only has meaning together with the call
 * that produced it. AssiFunc maps the numeric ids of assistant functions to display labels.
 */
package org.egret.launcher.king4399;

public class SpecialApi4399 {
	//Ssjj_SDK API 版本
	public static final String Ssjj_SDK_API_VERSION="3.7.14.0";
	//Ssjj_ASSI API 版本
	public static final String Ssjj_ASSI_API_VERSION="3.7.6.0";


	/**
	 * The string value is what identifies each call, not the constant's name, so editing a value
	 * changes which call it matches.
	 */
	public static final String API_4399GiftcodeUpload = "4399GiftcodeUpload";
	public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";
	public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";
	public static final String API_4399SenselessIsSupportPay = "4399SenselessIsSupportPay";
	public static final String API_4399SenselessAccountSetFunc = "4399SenselessAccountSetFunc";
	public static final String API_4399SenselessGetBindInfo = "4399SenselessGetBindInfo";

	public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";
	public static final String API_4399Share = "4399Share";


	public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
	public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";

	/**
	 * These strings act as map keys, so no two keys may share a value, or one entry would
	 * overwrite the other in the same map.
	 */
	public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";

	public static final String PARAM_KEY_GIFTCODE_VALUE = "4399_param_giftcode_value";
	public static final String PARAM_KEY_GIFTCODE_ROLENAME = "4399_param_giftcode_roleName";
	public static final String PARAM_KEY_GIFTCODE_SERVERID = "4399_param_giftcode_serverId";

	public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
	public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";

	//分享参数
	public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
	public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
	public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
	public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
	public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
	public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";
	public static final String PARAM_KEY_SENSELESS_GET_BINDINFO = "4399_param_get_bindinfo";



	public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";
	public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";

	/**
	 * General outcome codes: failed 0, succeed 1, cancel 2, loading 3.
	 */
	public static final int CODE_FAILED = 0;
	public static final int CODE_SUCCEED = 1;
	public static final int CODE_CANCLE = 2;
	public static final int CODE_LOADING = 3;
	/**
	 * These share the values 0 and 1 with CODE_FAILED and CODE_SUCCEED, so the two pairs compare
	 * equal.
	 */
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;

	/**
	 * Values 4 and 5 continue after CODE_LOADING, so they do not collide with the general outcome
	 * codes 0 to 3.
	 */
	public static final int CODE_SUCCESS_SENSELESS_UNBIND=4;
	public static final int CODE_SUCCESS_SENSELESS_BINDED=5;

	/**
	 * The pay-support codes restart at 1 and overlap CODE_SUCCEED, CODE_CANCLE and CODE_LOADING
	 * numerically, so read them only as the answer to the pay-support query.
	 */
	public static final int CODE_PAY_SUPPORT=1;
	public static final int CODE_PAY_NOT_SUPPORT=2;
	public static final int CODE_PAY_GETCONFIG_NET_ERROR=3;


	//Ssjj_ASSI backfuncs:
	public static class AssiFunc{
		/**
		 * Ids are grouped by thousands, and every id in a group shares its leading digit; for
		 * example all web-page functions are 3xxx.
		 */
		public static final int SHARE_GAME=1001;//分享游戏
		public static final int SHARE_IMG=1002;//分享图片
		public static final int NOTICE=2001;// 通知
		public static final int SHOW_PIC=2002;//查看图片
		public static final int SHOW_OCS=2003;//客服
		public static final int WEB_USER=3001;// 个人中心
		public static final int WEB_BBS=3002;// 论坛
		public static final int WEB_CHARGE=3003;// 充值
		public static final int WEB_HOME=3004;// 官网
		public static final int WEB_ACTIVITY=3005;// 活动
		public static final int WEB_GIFT=3006;// 礼包
		public static final int MENU_HIDE=4001;// 隐藏
		public static final int SHOW_SOCIETY = 5001;


		/**
		 * Every constant above has a case, so only an unlisted id falls through to the default
		 * label.
		 */
		public static String getNameById(int id){
			// Default for any id without a case: getNameById(1002) returns the share-image label,
			// while getNameById(9999) returns this one.
			String name="新东西?";
			switch (id) {
			case SHARE_GAME:name="分享游戏";break;
			case SHARE_IMG :name="分享图片";break;
			case NOTICE:name="通知";break;
			case SHOW_SOCIETY:name="圈子";break;
			case SHOW_PIC :name="图片";break;
			case WEB_USER :name="个人中心";break;
			case WEB_BBS :name="论坛";break;
			case WEB_CHARGE :name="充值";break;
			case WEB_HOME :name="官网";break;
			case WEB_ACTIVITY :name="活动";break;
			case WEB_GIFT :name="礼包";break;
			case MENU_HIDE :name="隐藏";break;
			case SHOW_OCS :name="客服";break;
			}
			return name;
		}
	}

}
