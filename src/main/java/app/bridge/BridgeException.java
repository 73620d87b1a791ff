package app.bridge;

import java.util.HashMap;

public class BridgeException extends Exception { 

	private int errorCode;
	private String message;
	private HashMap<String, Object> params; 
	
	/**
	 * Parameterized constructor to set error code and error message 
	 * @param errorCode
	 * @param message
	 */
	public BridgeException(int errorCode, String message){
		this.setErrorCode(errorCode);
		this.setErrorMessage(message);
	}
	
	/**
	 * Method to set error code 
	 * @param errorCode : integer error code 
	 */
	public void setErrorCode(int errorCode){
		this.errorCode = errorCode;
	}
	
	/**
	 * Method to get error code
	 * @return the error code
	 */
	public int getErrorCode(){
		return this.errorCode;
	}
	
	/**
	 * Method to set error message
	 * @param message
	 */
	public void setErrorMessage(String message){
		this.message = message;
	}
	
	/**
	 * Method to get error message
	 * @return the error message
	 */
	public String getErrorMessage(){
		return this.message;
	}
	
	/**
	 * Method to set parameters 
	 * @param params : HashMap object of  parameters 
	 */
	public void setParams(HashMap<String, Object> params){
		this.params = params;
	}
	
	/**
	 * Method to get parameters
	 * @return the parameters
	 */
	public HashMap<String, Object> getParams(){
		return this.params;
	}
}
