/*
 * Prints timestamped log lines tagged with their caller to the console, and appends them to a
 * daily file once init has created it under C:\temp\caw\tool. Every overload ends in the
 * synchronized log(String), which asks Reflection for the calling methods, and readLog returns the
 * whole file as text.
 */
package caw.tool.sysinfo.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
	
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss,SSS ");
	private static File logFile;
	private static String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * The directories are made one level at a time because File.mkdir creates only the last
	 * element. The file name comes from the date of this call, so a process that runs past
	 * midnight keeps writing to the same file until init is called again.
	 */
	public static void init(){
		
		SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");
		String fileName = "sl_"+fileDateFormat.format(new Date())+".log";
		String path = "C:\\temp\\caw\\tool";
		
		File filepath = new File(path);
		try{
			if(!filepath.getParentFile().getParentFile().exists())
				filepath.getParentFile().getParentFile().mkdir();
			if(!filepath.getParentFile().exists())
				filepath.getParentFile().mkdir();
			if(!filepath.exists())
				filepath.mkdir();
		}catch(Exception e){
			log(e);
		}
		logFile = new File(path+"\\"+fileName);
		try{ 
			if(!logFile.exists()) 
				logFile.createNewFile();
		}
		catch(Exception e){
			log(e);
		}
	}
	
	public static boolean isFileExist(){
		if( logFile == null)
			return false;
		else{
			if(!logFile.exists())
				return false;
			else
				return true;			
		}
	}
	
	public static void log(Throwable e){
		StringBuffer sb = new StringBuffer();
		sb.append(e.getMessage());
		for(int i = 0; i < e.getStackTrace().length; i++) {
			sb.append("\n");
			sb.append(e.getStackTrace()[i].toString());
		}
        log(sb.toString());
	}
	
	public static void log(int input){
        log(String.valueOf(input));
	}
	
	public synchronized static void log(String input){
		try {
			// getCallerClass(1) gives the method that called log and getCallerClass(2) gives that
			// method's caller, so a line reads like "Outer.run.Inner.save : text".
			input = Reflection.getCallerClass(2) + "." +Reflection.getCallerClass(1) + " : " + input;
			input = dateFormat.format(new Date()) + input;
			System.out.println(input);

			if(!isFileExist()) return;

			try (FileWriter writeOut = new FileWriter(logFile, true)) {
				writeOut.write(input);
				writeOut.write(lineSeparator);
			}
		} catch (IOException e) {
			// Not log(e): that would write to the same file and fail again.
			e.printStackTrace();
		}
	}
	
	public static String readLog(){
		try {
			return FileLib.readFile(logFile.getAbsolutePath());
		} catch (IOException e) {
			log(e);
		}
		return "";
	}
}
