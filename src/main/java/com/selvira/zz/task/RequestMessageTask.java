package com.selvira.zz.task;

import com.selvira.zz.bean.Entity;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.util.Util;

/**
 * 
 * @ClassName: RequestMessageTask
 * @Description: 请求消息回响
 *
 */
public abstract class RequestMessageTask implements Runnable{

	private Entity requestMessage(MessageBase... messageBases)
	{
		return Util.requestMessage(messageBases);
	}

	@Override
	public void run() {
		// Any exception from request, the network call or response is only printed, so run never
		// throws.
		try
		{
			MessageBase[] messageBases = request();
			response(requestMessage(messageBases));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * @Title: request 
	 * @Description: 构建消息
	 * @return MessageBase[] 消息集
	 */
	public abstract MessageBase[] request();
	/**
	 * 
	 * @Title: response 
	 * @Description: 服务端回响
	 * @param entity
	 */
	public abstract void response(Entity entity) throws Exception;
}
