/*
 * Passes each account request to one ValreRexAccountService and reports thrown exceptions through
 * the caller's handler instead of throwing them.
 */
package cn.valrerex.sdk.account;

import android.content.Context;
import android.content.Intent;

import cn.valrerex.sdk.account.handler.BindHandler;
import cn.valrerex.sdk.account.handler.QueryBindHandler;
import cn.valrerex.sdk.account.service.ValreRexAccountService;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;

public class ValreRexAccountSdk {
	/**
	 * bindCallBack must reach this same instance, because it holds the handler that bind stored.
	 */
	private ValreRexAccountService service = new ValreRexAccountService();

	public void queryBind(Context context,String userId,String accessToken, QueryBindHandler handler) {
		try {
			service.queryBind(context,userId,accessToken, handler);
		} catch (MissParameterException e) {
			// An empty userId is reported under the ERR_NOT_VALID_PARAMETERS name, with a null
			// third value.
			handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null);
		} catch (Exception e) {
			handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null);
		}
	}
	
	public void bind(Context context,String userId,BindHandler handler) {
		try {
			service.bind(context,userId, handler);
		} catch (MissParameterException e) {
			handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg);
		} 
	}
	
	/**
	 * Pass the host activity's onActivityResult arguments here so that the stored BindHandler is
	 * notified.
	 */
	public void bindCallBack(int requestCode, int resultCode, Intent data){
		service.bindCallBack(requestCode, resultCode, data);
	}
}
