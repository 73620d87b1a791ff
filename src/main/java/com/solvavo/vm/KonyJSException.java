package com.solvavo.vm;

import com.solvavo.android.KonyMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.XorKeyProviderA;
import app.bridge.XorKeyProviderB;
import app.bridge.HandlerWrapper;
import app.bridge.XorKeyProviderD;
import app.bridge.XorKeyProviderC;
import app.bridge.PersistentDisposer;
import app.bridge.StringDecoder;

/**
 * Extends the generic Exception class to adapt it to work with JS.
 *
 */
public class KonyJSException extends Exception {
	public String fileName = null;
	public String message = null;
	public String sourceLine = null;
	public int lineNumber = -1;
	public int columnPos = -1;
	private long jsObject = 0;					// JS object associated with this exception.
	public String stackTrack = null;
    public transient HandlerWrapper threadHandler = null;
	public Throwable javaException = null;
    private StackTraceElement[] customStackTrace = null;

    public KonyJSException(String msg){
        super(msg);
        message = msg;
        threadHandler = KonyMain.getCurrentThreadHandler();
    }

	public KonyJSException(String fmsg, String file, String line, String msg, int lineNum, int columnNum, String stack) {
		super(fmsg);
		fileName = file;
		sourceLine = line;
		message = msg;
		lineNumber = lineNum;
		columnPos = columnNum;
		stackTrack = stack;
        threadHandler = KonyMain.getCurrentThreadHandler();
	}
	
	public String stackTrace() {
		return stackTrack;
	}
	
	public void setJSObject(long jso) {
		this.jsObject = jso;
	}
	public long getJSObject() {
		return this.jsObject;
	}

	public void setCoreException(Throwable t) {
		javaException = t;
        if (javaException != null) {
            StackTraceElement[] javaStack = javaException.getStackTrace();
            List<StackTraceElement> customList = new ArrayList<StackTraceElement>(Arrays.asList(javaStack));
            if (stackTrack != null) {
                String[] stackFrames = stackTrack.split(StringDecoder.decodeTriple("\u0019*",
                        (char) (XorKeyProviderA.key() ^ 0x1311a382),
                        (char) (XorKeyProviderA.key() ^ 0x1311a3bc),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)));
                if (stackFrames.length > 1) {
                    for (String stackFrame : stackFrames) {
                        customList.add(parseStackFrame(stackFrame));
                    }
                } else {
                    customList.add(parseStackFrame(stackTrack));
                }
            } else if (fileName != null && sourceLine != null) {
                String[] files = fileName.split(StringDecoder.decodeTriple("x",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97ce),
                        (char) (XorKeyProviderD.key() ^ 0x5d60c635),
                        (char) (XorKeyProviderA.key() ^ 0x1311a352)));
                String fName = fileName;
                if (files.length > 1) {
                    fName = files[files.length - 1];
                }
                
                String modifiedSourceLine = sourceLine.replaceAll(StringDecoder.decode("dz",
                        (char) (XorKeyProviderA.key() ^ 0x1311a305),
                        (char) (XorKeyProviderD.key() ^ 0x5d60c6ea)), "");
                
                String scriptObject = StringDecoder.decode("#",
                        (char) (XorKeyProviderD.key() ^ 0x5d60c661),
                        (char) (XorKeyProviderA.key() ^ 0x1311a355));
                String jsFunction = modifiedSourceLine;
                
                String[] sourceParts = modifiedSourceLine.split(StringDecoder.decode("j=",
                        (char) (XorKeyProviderD.key() ^ 0x5d60c6ed),
                        (char) (XorKeyProviderD.key() ^ 0x5d60c6e2)));
                int elements = sourceParts.length;
                if (elements > 1) {
                    scriptObject = sourceParts[elements - 2];
                    String lastGetterOrFunc = sourceParts[elements - 1];
                    if (lastGetterOrFunc.contains(StringDecoder.decode("=",
                            (char) (XorKeyProviderC.key() ^ 0x8ddd97b8),
                            (char) (XorKeyProviderD.key() ^ 0x5d60c6eb)))) {
                        jsFunction = lastGetterOrFunc.split(StringDecoder.decodeTriple("n9",
                                (char) (XorKeyProviderA.key() ^ 0x1311a39c),
                                (char) (XorKeyProviderD.key() ^ 0x5d60c6c2),
                                (char) (XorKeyProviderA.key() ^ 0x1311a354)))[0];
                    } else {
                        jsFunction = lastGetterOrFunc;
                    }
                }
                
                // now add a new frame
                StackTraceElement frame = new StackTraceElement(scriptObject, jsFunction, fName, lineNumber);
                customList.add(frame);
            }
            //set the new stack trace
            customStackTrace = customList.toArray(new StackTraceElement[customList.size()]);
        }
	}
    
    // Builds a stack trace element from one frame of the JS stack trace.
    private StackTraceElement parseStackFrame(String s){
        String clazz = StringDecoder.decode("p",
                (char) (XorKeyProviderD.key() ^ 0x5d60c6b3),
                (char) (XorKeyProviderB.key() ^ 0x4ef71d93));
        String method;
        String file = StringDecoder.decodeTriple("5",
                (char) (XorKeyProviderA.key() ^ 0x1311a391),
                (char) (XorKeyProviderC.key() ^ 0x8ddd97f2),
                (char) (XorKeyProviderB.key() ^ 0x4ef71d94));
        int line = 0;
        
        String[] stackAndFile = s.split(StringDecoder.decodeTriple("i6",
                (char) (XorKeyProviderD.key() ^ 0x5d60c6ea),
                (char) (XorKeyProviderA.key() ^ 0x1311a32c),
                (char) (XorKeyProviderC.key() ^ 0x8ddd97be)));
        int elements = stackAndFile.length;
        if (elements > 1) {
            method = stackAndFile[elements - 2];
            String[] fileAndLineNumber = stackAndFile[elements - 1].split(StringDecoder.decodeTriple("-",
                    (char) (XorKeyProviderD.key() ^ 0x5d60c642),
                    (char) (XorKeyProviderC.key() ^ 0x8ddd97ef),
                    (char) (XorKeyProviderA.key() ^ 0x1311a352)));
            int fNamAndLNumLength = fileAndLineNumber.length;
            if (fNamAndLNumLength > 1) {
                String fileName;
                String lineNumberStr = null;
                if (fNamAndLNumLength <= 2) {
                    fileName = fileAndLineNumber[fNamAndLNumLength - 2];
                } else {
                    fileName = fileAndLineNumber[fNamAndLNumLength - 3];
                    lineNumberStr = fileAndLineNumber[fNamAndLNumLength - 2];
                }
                if (lineNumberStr != null) {
                    try {
                        line = Integer.parseInt(lineNumberStr);
                    } catch (NumberFormatException e){
                        line = 0;
                    }
                }
                
                String[] filePathElements = fileName.split(StringDecoder.decode("_",
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d1e),
                        (char) (XorKeyProviderA.key() ^ 0x1311a35f)));
                int filePathElemLen = filePathElements.length;
                if (filePathElemLen > 1) {
                    file = filePathElements[filePathElemLen - 1];
                } else {
                    file = filePathElements[0];
                }
            } else {
                file = fileAndLineNumber[0];
            }
        } else {
            method = s;
        }
        return new StackTraceElement(clazz, method, file, line);
    }

	public Throwable getCoreException() {
		return javaException;
	}

    @Override
    public StackTraceElement[] getStackTrace() {
        if (customStackTrace != null) {
            return customStackTrace;
        }
        return super.getStackTrace();
    }
	@Override
	public String toString() {
		String message = "";
		if (fileName != null) {
			message += fileName + StringDecoder.decodeTriple("6Q8",
					(char) (XorKeyProviderC.key() ^ 0x8ddd9770),
					(char) (XorKeyProviderD.key() ^ 0x5d60c6a6),
					(char) (XorKeyProviderC.key() ^ 0x8ddd97ba));
		}
		if (lineNumber != -1) {
			message += lineNumber + StringDecoder.decodeTriple("\u0006",
					(char) (XorKeyProviderB.key() ^ 0x4ef71daf),
					(char) (XorKeyProviderA.key() ^ 0x1311a312),
					(char) (XorKeyProviderA.key() ^ 0x1311a354));
		}		
		if (sourceLine != null) {
			message += sourceLine + StringDecoder.decode("b",
					(char) (XorKeyProviderA.key() ^ 0x1311a37b),
					(char) (XorKeyProviderD.key() ^ 0x5d60c6e7));
		}
		if (this.message != null) {
			message += this.message;
		}
		return message;
	}
	
	@Override
	public void finalize() throws Throwable {
        super.finalize();
        if (jsObject != 0 && threadHandler != null) {
            if (threadHandler.isAttached()) {
                threadHandler.post(new PersistentDisposer(jsObject));
            }
        }
	}

}
