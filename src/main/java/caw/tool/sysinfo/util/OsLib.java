/*
 * Reads Windows process ids, service states, hardware and OS facts, and account flags, mostly by
 * running wmic with a query and reading back one value. getWmicReturn splits the query into
 * arguments, runs wmic, decodes the output with loadStream, and returns the first row after the
 * column header or an empty string. The boolean checks compare that value with a fixed word, while
 * executeCmd and getWmicCpuCores go through cmd /c.
 */
package caw.tool.sysinfo.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class OsLib {

	public OsLib() {
	}

	public static String getCurrPid() {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        String name = runtime.getName(); // format: "pid@hostname"
        return name.substring(0, name.indexOf('@'));
    }

	public static String getJbosssvcPid(String service){
		// The service text goes inside a LIKE pattern, so any jbosssvc.exe whose command line
		// contains it matches. When several processes match, only the first id is returned,
		// because getWmicReturn reads a single row.
		return getWmicReturn("process where \"Caption='jbosssvc.exe' and CommandLine like '%"+service+"%'\" get ProcessId");
	}
	
	public static String getPfJavaPid(){
		return getJavaPid("standalone.bat");
	}

	public static String getBsJavaPid(){
		return getJavaPid("standalone_update.bat");
	}
	
	public static String getSmsJavaPid(){
		return getJavaPid("CawSms");
	}
	
	public static String getJavaPid(String key){	
		return getWmicReturn("process where \"Caption='java.exe' and CommandLine like '%"+key+"%'\" get ProcessId");
	}
	
	public static boolean checkServiceStopped(String service){
		String state = getWmicReturn("service "+service+" get state");
		if(state == null){
			return false;
		}else{
			// The comparison ignores case, and an empty result, such as for an unknown service,
			// gives false.
			if("Stopped".equalsIgnoreCase(state)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public static String getServiceState(String service){
		return getWmicReturn("service "+service+" get state");
	}
	
	public static String getServiceStartMode(String service){
		return getWmicReturn("service "+service+" get startmode");
	}
	
	public static boolean checkServiceExists(String service){
		String state = getWmicReturn("service "+service+" get name");
		// An empty result, which getWmicReturn also returns when wmic fails, is read as the
		// service not existing.
		if(state == null || state.isEmpty()){
			return false;
		}else{
			return true;
		}
	}
	
	public static boolean checkServiceRunning(String service){
		String state = getWmicReturn("service "+service+" get state");
		if(state == null){
			return false;
		}else{
			if("running".equalsIgnoreCase(state)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public static String getExistsNet4ServiceName(boolean os64bit){
		if(os64bit){
			// The 64-bit pattern needs the name to end in "64", but the other pattern also matches
			// those names, and only the first matching row comes back.
			return getWmicReturn("service where \"name like'clr_optimization_v4.0.%64'\" get name");
		}else{
			return getWmicReturn("service where \"name like'clr_optimization_v4.0.%'\" get name");
		}
	}
	
	public static String getCpuId(){
		return getWmicReturn("cpu get ProcessorId");
	}
	
	public static boolean checkLocalDisk(String path){
		if(path == null || path.isEmpty()) return false;
		String diskName = "";
		// Only the text before the first colon is kept, so "D:\data" becomes "D" and the query
		// asks for "D:". A path without a colon is used whole as the drive name.
		if(path.contains(":"))
			diskName = path.substring(0,path.indexOf(":"));
		else
			diskName = path;
		String type = getWmicReturn("logicaldisk "+diskName+": get DriveType");
		if(type == null){
			return false;
		}else{
			// "3" is the WMI DriveType value for a local fixed disk, so network, removable and
			// other drive types give false.
			if("3".equalsIgnoreCase(type)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public static String getHostName(){
		return getWmicReturn("os get CSName");
	}
	
	public static String getOsType(){
		return getWmicReturn("os get Caption");
	}

	public static String getMemorySize(){
		return getWmicReturn("os get TotalVisibleMemorySize");
	}

	public static String getFreeMemSize(){
		return getWmicReturn("os get FreePhysicalMemory");
	}
	
	public static String getOsPackLevel(){
		return getWmicReturn("os get CSDVersion");
	}

	public static String getOsVersion(){
		return getWmicReturn("os get Version");
	}
	
	public static String getSystemDir(){
		return getWmicReturn("os get SystemDirectory");
	}
	
	public static String getWindowsDir(){
		return getWmicReturn("os get WindowsDirectory");
	}

	public static String getOsArch(){
		return getWmicReturn("os get OSArchitecture");
	}
	
	public static boolean isLocalUser(String domain,String user){
		if(user == null || user.isEmpty()) return false;
		
		String wmicCmd = "path Win32_UserAccount where \"Name='"+user+"'";
		if(domain != null && !domain.isEmpty()){
			wmicCmd = wmicCmd + " and Domain='" + domain + "'";
		}
		wmicCmd = wmicCmd + "\" get LocalAccount";
		
		String result = getWmicReturn(wmicCmd);
		// Only the exact upper-case "TRUE" counts, so an unknown user or a failed query gives
		// false.
		if("TRUE".equals(result)){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isUserPwdExpires(String domain,String user){
		if(user == null || user.isEmpty()) return true;
		
		String wmicCmd = "path Win32_UserAccount where \"Name='"+user+"'";
		if(domain != null && !domain.isEmpty()){
			wmicCmd = wmicCmd + " and Domain='" + domain + "'";
		}
		wmicCmd = wmicCmd + "\" get PasswordExpires";
		
		String result = getWmicReturn(wmicCmd);
		// Any result other than exactly "FALSE" is treated as a password that expires, including
		// an empty one from a failed query or an unknown user.
		if("FALSE".equals(result)){
			return false;
		}else{
			return true;
		}
	}
	
	public static boolean isOfficeDcomExist(){
		String wmicCmd = "DCOMAPP where \"AppID='{00020906-0000-0000-C000-000000000046}'\" get Caption";
		
		String result = getWmicReturn(wmicCmd);
		if(result != null && !result.isEmpty() && result.contains("Word")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Runs through "cmd /c" so shell built-ins and redirection work; each argument, such as a path
	 * with spaces, stays one argument. stderr is merged into stdout, which is drained. The call
	 * blocks until the process exits and then returns its exit code.
	 */
	public static int executeCmd(String... cmd) throws InterruptedException, IOException{
		List<String> args = new ArrayList<String>(Arrays.asList("cmd", "/c"));
		args.addAll(Arrays.asList(cmd));
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        final InputStream is = p.getInputStream();  
        
        // drain the process output so it cannot block on a full pipe
        Thread cmdThread = new Thread(new Runnable(){
            public void run() {  
                try {  
					loadStream(is,null);
				} catch (IOException e) {
					e.printStackTrace();
				}  
                finally{  
                     try {  
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}  
                }  
            }  
        }); 
        cmdThread.start(); 
        // The drain thread keeps reading while waitFor blocks. After the process ends, the thread
        // is interrupted and stopped, and any exception from that is swallowed so the exit code is
        // still returned.
        p.waitFor();  
        int cmdResult=p.exitValue();

        try{  
            cmdThread.interrupt();  
            cmdThread.stop();
        } catch(Exception e) {  
        }  
  
        return cmdResult;  
	}

	private static String getWmicExe(){
		String windir = System.getenv("windir");
		if(windir == null || windir.isEmpty()) return "wmic";
		return windir + "\\system32\\wbem\\wmic";
	}

	private static String getWmicReturn(String cmd){
		List<String> args = new ArrayList<String>();
		args.add(getWmicExe());
		// The query is split on whitespace only, so quotes do not group words: "process where
		// \"Caption='java.exe'" becomes three separate arguments, which wmic receives in order.
		StringTokenizer st = new StringTokenizer(cmd);
		while(st.hasMoreTokens()){
			args.add(st.nextToken());
		}
		try {
			Process proc = Runtime.getRuntime().exec(args.toArray(new String[args.size()]));  
			proc.getOutputStream().close();
			String result;
			try (InputStream out = proc.getInputStream(); InputStream err = proc.getErrorStream()) {
				result = loadStream(out,null);
			} finally {
				proc.destroy();
			}
			if(result == null || result.isEmpty()){
				return "";
			}else{
				// For output "State  \r\nRunning  \r\n", the split gives the header and "Running
				// ", and the trimmed second element "Running" is returned. Single-line output is
				// returned whole, trimmed.
				String[] strs = result.split("\r\n");
				if(strs.length > 1){
					return strs[1].trim();
				}else{
					return result.trim();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return "";
	}
	
	public static int getWmicCpuCores(){
		// Unlike getWmicReturn, this runs through cmd /c so that the shell expands %windir%.
		String cmd = "cmd /c %windir%\\system32\\wbem\\wmic cpu get numberofcores";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);  
			proc.getOutputStream().close();
			String result;
			try (InputStream out = proc.getInputStream(); InputStream err = proc.getErrorStream()) {
				result = loadStream(out,null);
			} finally {
				proc.destroy();
			}
			if(result == null || result.isEmpty()){
				return 0;
			}else{
				int count = 0;
				String[] strs = result.split("\r\n");
				if(strs.length > 1){
					// The rows after the header are summed, so "NumberOfCores\r\n4\r\n4\r\n" gives
					// 8. Blank rows are skipped, and a non-numeric row throws, which the catch
					// turns into 0.
					for(int i=1;i<strs.length;i++){
						String mycount = strs[i].trim();
						if(!mycount.isEmpty()){
							count += Integer.valueOf(mycount);
						}
					}
					return count;
				}else{
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return 0;
	}
	
	/**
	 * A byte below 128 is appended as one character. A byte of 128 or more starts a fixed-width
	 * character, two bytes by default (GBK) and three for the listed UTF-8 spellings, and that
	 * group is decoded together with the charset.
	 */
	public static String loadStream(InputStream in,String charset) throws IOException {
		int ptr=0;
		if (charset == null) charset = "GBK";
		
		int char_set_len = 2;
		if (charset.equals("utf8") || charset.equals("UTF8") || charset.equals("utf-8") || charset.equals("UTF-8")) char_set_len = 3;
		
		byte[] char_buff = new byte[char_set_len];
		BufferedInputStream bis = new BufferedInputStream(in);
		StringBuffer sb = new StringBuffer();
		while( (ptr = bis.read()) != -1) {
			if (ptr >= 128) {
				char_buff[0] = (byte)ptr;
				for (int i = 1; i < char_set_len; i ++){
					char_buff[i] = (byte)bis.read();
					if (char_buff[i] == -1) break;
				}
				sb.append(new String(char_buff, charset));
			}
			else {
				sb.append((char)ptr);
			}
		}
		return sb.toString();
	}
	
}
