/*
 * Backs up the given words and sends them in one add-word request. Each returned word is then
 * stored for the user and cid and published as progress, and stop can end the loop early.
 */
package com.selvira.zz.task;

import android.content.Context;

import com.selvira.zz.bean.Entity;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.message.MessageAddWord;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.Util;

import java.util.List;

public class WordTask extends ProgressDialogAsyncTask<String, String, List<Word>>{

	private String uid;
	private String cid;
	private boolean stop;
	
	public WordTask(Context context, String uid, String cid) {
		super(context);
		this.uid=uid;
		this.cid=cid;
	}
	
	@Override
	protected List<Word> doInBackground(String... params) {
		List<Word> words=null;
		try
		{
			// If the backup throws, the request is skipped and null is returned.
			LearnUtil.backup(params);
			words=getWords(params);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return words;
	}
	
	private List<Word> getWords(String... params)
	{
		List<Word> words=null;
		try
		{
			MessageAddWord messageAddWord=new MessageAddWord();
			messageAddWord.addWords(params);
			Entity entity=Util.requestMessage(new MessageBase[]{messageAddWord});
			String json=Util.getStreamString(entity.getInputStream());
			words=messageAddWord.result(json);
			if(words!=null)
			{
				List<Word> vocabulary=DBWordStatus.getInstance().getVocabulary(uid);
				for(Word word:words)
				{
					// After stop, the list is returned with the remaining words unsaved.
					if(stop)
						return words;
					// A word already in the user's vocabulary, matched by its equals, is saved
					// from the stored copy rather than the server copy.
					int index=vocabulary.indexOf(word);
					if(index!=-1)
						word=vocabulary.get(index);
					word.setUid(uid);
					word.setCid(cid);
					word.setSynchronize(1);
					DBWordStatus.getInstance().addOrUpdate(word);
					publishProgress(word.getWord());
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return words;
	}
	public void stop()
	{
		stop=true;
	}

}
