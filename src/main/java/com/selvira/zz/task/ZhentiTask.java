/*
 * Requests one material message and writes the response stream to zhenti.json under the download
 * path; the base run method catches and prints any failure.
 */
package com.selvira.zz.task;

import com.selvira.zz.bean.Entity;
import com.selvira.zz.common.Common;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageZhentiMaterial;
import com.selvira.zz.util.FileUtil;

public class ZhentiTask extends RequestMessageTask{

	@Override
	public MessageBase[] request() {
		MessageZhentiMaterial messageZhentiMaterial=new MessageZhentiMaterial();
		return new MessageBase[]{messageZhentiMaterial};
	}

	@Override
	public void response(Entity entity) throws Exception {
		String path=Common.DOWNLOADPATH+"/zhenti.json";
		FileUtil.saveFile(path, entity.getInputStream());
	}

}
