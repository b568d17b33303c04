package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ClassNameAction extends PrintCodec {
	public final String className;

	public ClassNameAction(String className) {
		super(14);
		this.className = className;
	}

	@Override
	public final void fillNodeInfo(AccessibilityNodeInfo info, NodeInfoWrapper options) {
		info.setClassName(this.className);
	}
}
