package com.quadalio.zongheng.uikit.session.module.input;

import android.text.Editable;

/**
 * 监听输入框文字变化情况的接口
 */
public interface MessageEditWatcher {

	/**
	 * @param text 编辑框中的文字
	 * @param start 变化的起始位置
	 * @param count 变化的数量
	 */
	void afterTextChanged(Editable text, int start, int count);
}
