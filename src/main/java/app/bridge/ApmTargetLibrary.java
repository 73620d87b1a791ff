package app.bridge;

import com.solvavo.libintf.JSLibrary;

/** Creates the ApmTarget peers that CmsClientBridge asks the VM for (class CmsClientBridge.PEER_CLASS). */
public class ApmTargetLibrary extends JSLibrary {

	@Override
	public String getNameSpace() {
		return null;
	}

	@Override
	public Object createInstance(Object[] args, long handle) {
		return new ApmTarget(handle);
	}

	@Override
	public Object[] execute(String methodName, Object[] args) {
		return null;
	}
}
