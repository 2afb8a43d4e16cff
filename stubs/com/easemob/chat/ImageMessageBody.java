// Stand-in for EaseMob chat SDK 2.x's ImageMessageBody: a picture sent in an IMAGE message.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}
}
