/*
 * Groups file system helpers: copying, deleting, serialising objects, reading and writing UTF-8
 * text, and picking apart path strings. Most operations come in pairs, a version that throws and
 * an IgnoreException wrapper that prints the stack trace and returns null or nothing. copyTo walks
 * a directory tree recursively, building backslash-joined target paths, and clears existing
 * targets with exist and delete, falling back to a shell del through OsLib.executeCmd. Copies go
 * through Files.copy without options, so they fail when the target already exists unless it was
 * removed first.
 */
package caw.tool.sysinfo.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * ファイル読み書き系ライブラリ
 *
 */
public class FileLib {


	/**
	 * Parent folders of the target are created first; Files.copy throws if the target already
	 * exists and leaves the input stream open for the caller to close.
	 */
	public static void copyFile(InputStream in, String  destPath) throws IOException {
        new File(destPath).getAbsoluteFile().getParentFile().mkdirs();
        Path outPath = Paths.get( destPath);
        Files.copy(in, outPath);
    }

    /**
     * Copies rather than moves: the source stays in place. Any exception, including an existing
     * target, gives false. For a directory source Files.copy creates only an empty directory, and
     * parent folders of the target are created only in that case.
     */
    public static boolean moveTo(File srcFile, File destFile) {
        if (srcFile.isDirectory()) {
            if (!destFile.exists())
                destFile.getAbsoluteFile().getParentFile().mkdirs();
        }
        try {
        	Path inPath = Paths.get(srcFile.getAbsolutePath());
        	Path outPath = Paths.get(destFile.getAbsolutePath());
            Files.copy(inPath, outPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Starting with an empty relative path makes the source's own name the first folder under the
     * destination.
     */
    public static void copyTo(String src, String dest) throws IOException {
        copyTo("", new File(src), dest);
    }

    public static byte[] getBytes(File file) throws IOException {
    	Path path = Paths.get(file.getAbsolutePath());
        return Files.readAllBytes(path);
    }

    /**
     * 获得文件内容.（忽略异常）
     */
    public static byte[] getBytesIgnoreException(File file) {
        // Stays null when reading fails.
        byte[] buffer = null;
        try {
            buffer = getBytes(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * relativePath grows by one folder name per level. Example: copyTo("", folder C:\a holding
     * b.txt, "D:\out") creates D:\out\a, then recurses as copyTo("a", b.txt, "D:\out"), which
     * writes D:\out\a\b.txt.
     */
    public static void copyTo(String relativePath, File srcFile, String destPath) throws IOException {
        if (!srcFile.exists()) {
            throw new IOException("file not found : " + srcFile.getAbsolutePath());
        }
        if (srcFile.isDirectory()) {
            // listFiles returns null on an I/O error; the target folder is then still created but
            // nothing is copied into it.
            File[] subFiles = srcFile.listFiles();
            String subBaseDir = relativePath.equals("") ? srcFile.getName() : relativePath + "\\"
                    + srcFile.getName();
            File folder = new File(destPath + "\\" + subBaseDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (subFiles != null) {
                for (int i = 0; i < subFiles.length; i++) {
                    copyTo(subBaseDir, subFiles[i], destPath);
                }
            }
        }
        else {
            String copyDestDir = destPath;
            if (!relativePath.isEmpty()) {
                copyDestDir += "\\" + relativePath;
            }
            File folder = new File(copyDestDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String copyDestFile = copyDestDir + "\\" + srcFile.getName();
            // An existing target is removed first, since Files.copy without options does not
            // overwrite. If File.delete leaves it in place, del is run through OsLib.executeCmd with
            // the path as one argument.
            if (exist(copyDestFile)) {
                delete(copyDestFile);
                if (exist(copyDestFile)) {
                    try {
                        OsLib.executeCmd("del", copyDestFile, "/q");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Path outPath = Paths.get(copyDestFile);
            Path inPath = Paths.get(srcFile.getAbsolutePath());
            Files.copy(inPath, outPath);
        }

    }

    /**
     * 序列化输出.
     */
    public static void outputObject(String destFile, Object obj) throws IOException {
        new File(destFile).getAbsoluteFile().getParentFile().mkdirs();
        // The try block closes the file stream; the object stream is flushed and closed explicitly
        // before that.
        try (FileOutputStream fos = new FileOutputStream(destFile);) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
        }
    }

    /**
     * 确保 file 存在.
     */
    public static void ensureExist(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        // A path with no dot anywhere is made as a folder tree and one with a dot as an empty file
        // after its parent is made; "logs" becomes a folder, "logs\a.txt" a file, and
        // "C:\v1.2\data" is also treated as a file.
        if (path.lastIndexOf(".") == -1) {
            file.mkdirs();
        }
        else {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.delete();
            file.createNewFile();
        }
    }

    /**
     * 从全路径下面获得文件名称.
     */
    public static String getFileName(String path) {
        // Only the platform separator is searched; with none found, index + 1 is 0 and the whole
        // string is returned, so "C:\dir\x.txt" gives "x.txt" on Windows.
        int index = path.lastIndexOf(File.separator);
        return path.substring(index + 1);
    }

    /**
     * 从全路径下面获得.
     * 文件名称,不带后缀
     */
    public static String getFileNameWithOutExtension(String path) {
        String fullFileName = FileLib.getFileName(path);
        int index = fullFileName.lastIndexOf(".");
        String fileName;
        // Requiring index > 0 keeps names that start with a dot whole: ".profile" stays
        // ".profile", while "a.tar.gz" becomes "a.tar".
        if (index > 0) {
            fileName = fullFileName.substring(0, index);
        } else {
            fileName = fullFileName;
        }
        return fileName;
    }

    public static String getParent(String path) {
        int index = path.lastIndexOf(File.separator);
        // With no separator the path itself is returned, not an empty string.
        if (index == -1) {
            return path;
        }
        return path.substring(0, index);
    }

    /**
     * 判断文件或文件夹是否存在.
     */
    public static boolean exist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 读文件.
     */
    public static String readFileIgnoreException(String file) {
        String content = null;
        try {
            content = readFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String readFile(String file) throws IOException {
        // The stream opened here is closed by readFile(InputStream) through its try-with-resources
        // on the reader.
        return FileLib.readFile(new FileInputStream(file));
    }

    /**
     * 按 UTF-8 逐行读取，每行去除首尾空白后以换行符拼接.
     */
    public static String readFile(InputStream in) throws IOException {
        StringBuffer readInStr = new StringBuffer();
        try (InputStreamReader fr = new InputStreamReader(in, "UTF-8");) {
            try (BufferedReader br = new BufferedReader(fr);) {
                // Every line, the last included, is followed by "\n" and lost its leading and
                // trailing blanks, so "  a\r\nb" reads back as "a\nb\n".
                while (br.ready()) {
                    String content = br.readLine();
                    if (content != null) {
                        content = content.trim();
                        // 去除 BOM
                        if(!content.isEmpty() && content.charAt(0) == '\uFEFF'){
                            readInStr.append(content.substring(1));
                        }else{
                            readInStr.append(content);
                        }
                        readInStr.append("\n");
                    }
                }
                br.close();
            }
        }
        return readInStr.toString();
    }

    /**
     * 写文本文件.（忽略异常）
     */
    public static void writeFileIgnoreException(String file, String content) {
        try {
            writeFile(file, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(String file, String content) throws IOException {
        new File(file).getAbsoluteFile().getParentFile().mkdirs();
        // UTF-8, as readFile decodes it.
        try (FileWriter writer = new FileWriter(new File(file), StandardCharsets.UTF_8);) {
            try (BufferedWriter out = new BufferedWriter(writer);) {
                out.write(content);
                out.close();
            }
        }

    }

    /**
     * 删除文件（或文件夹）.
     */
    public static void delete(File file) {
        // A path that does not exist is a no-op.
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            file.delete();
        }
        else {
            // Passing true removes the folder itself after its contents.
            deleteFolder(file, true);
        }
    }

    public static void delete(String file) {
        File f = new File(file);
        delete(f);
    }

    /**
     * 删除文件（父目录）.
     */
    public static void deleteParentFile(File file) {
        // Removes the whole parent folder, so the file's siblings are deleted too.
        File parentFile = file.getParentFile();
        delete(parentFile);
    }

    /**
     * 删除文件夹.
     */
    public static void deleteFolder(String dir, boolean deleteSelf) {
        File folder = new File(dir);
        deleteFolder(folder, deleteSelf);
    }

    /**
     * 新增文件夹.
     */
    public static boolean createFolder(String dir) {
        File folder = new File(dir);
        return folder.mkdirs();
    }

    /**
     * deleteSelf is passed down, but each subfolder is deleted anyway once emptied, so false keeps
     * only the top folder and clears everything beneath it.
     */
    private static void deleteFolder(File folder, boolean deleteSelf) {
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File currentFile = files[i];
                if (currentFile.isDirectory()) {
                    deleteFolder(currentFile, deleteSelf);
                }
                currentFile.delete();
            }
        }
        if (deleteSelf) {
            folder.delete();
        }
    }

    /**
     * 新建文件.（忽略異常）
     */
    public static File createNewFileIgnoreException(String path) {
        File file = null;
        try {
            file = createNewFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 新建文件.
     */
    public static File createNewFile(String path) throws IOException {
        // An existing file is deleted and recreated, so the result is always empty; parent folders
        // are not created.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * 新建temp文件.（忽略异常）
     */
    public static File createTempFileIgnoreException(String prefix, String suffix) {
        File file = null;
        try {
            file = createTempFile(prefix, suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 新建temp文件.
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        // The file is placed in the JVM's default temporary folder with a generated unique name.
        return File.createTempFile(prefix, suffix);
    }

    /**
     * 文件流写入文件
     */
    public static void writeStream(InputStream inputStream, File file) throws IOException {
    	// Fails if the file already exists; the input stream is left open.
    	Path outPath = Paths.get(file.getAbsolutePath());
        Files.copy(inputStream, outPath);
    }

    /**
     * 文件流写入文件.（忽略异常）
     */
    public static void writeStreamIgnoreException(InputStream inputStream, File file) {
        try {
            writeStream(inputStream, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对象序列化后写入文件.（忽略异常）
     */
    public static void writeObjectIgnoreException(Object obj, File file) {
        try {
            writeObject(obj, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对象序列化后写入文件.
     */
    public static void writeObject(Object obj, File file) throws IOException {
        // Try-with-resources closes the object stream first and then the file stream.
        try (FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(obj);
        }
    }

    /**
     * 对象反序列化后并返回.（忽略异常）
     */
    public static Object readObjectIgnoreException(String filePath) {
        // A missing path returns null without printing anything.
        if (!exist(filePath)) {
            return null;
        }
        return readObjectIgnoreException(new File(filePath));
    }

    /**
     * 对象反序列化后并返回.（忽略异常）
     */
    public static Object readObjectIgnoreException(File file) {
        Object obj = null;
        try {
            obj = readObject(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 对象反序列化后并返回.
     */
    public static Object readObject(File file) throws IOException, ClassNotFoundException {
        // ClassNotFoundException means a class in the stored object graph cannot be loaded.
        try (FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        }
    }

    // 去除文件名中的非法字符，结果为空时返回 temp
    public static String resetFileName(String fileName) {

        // Only the listed characters are removed: "a:b?.txt" becomes "ab.txt", and "???" becomes
        // empty and so returns "temp".
        if (fileName == null || fileName.isEmpty()) {
            return "temp";
        }
        fileName = fileName.replace("\\", "")
                           .replace("/", "")
                           .replace(":", "")
                           .replace("?", "")
                           .replace("*", "")
                           .replace("<", "")
                           .replace("\"", "")
                           .replace(">", "")
                           .replace("|", "");
        if (fileName.isEmpty()) {
            return "temp";
        }
        return fileName;
    }

}
