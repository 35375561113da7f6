/*
 * Creates Apache POI cell styles for a bold header and for two alternating row looks, and reads or
 * writes .xlsx workbooks. Every style getter adds a new style to the workbook it is given, so
 * callers should build each style once per workbook and reuse it. The file methods log failures
 * and report them as false or null instead of throwing.
 */
package caw.tool.sysinfo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelLib {
    public static CellStyle getHeaderStyle(Workbook wb) {
        CellStyle headerStyle = wb.createCellStyle();
        Font headerFont = wb.createFont();
        headerFont.setBold(true);
        headerStyle.setFillForegroundColor(IndexedColors.LIGHT_ORANGE.getIndex());
        // The foreground colour is only drawn when a solid fill pattern is set, which is why both
        // are set together.
        headerStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
        headerStyle.setAlignment(CellStyle.ALIGN_CENTER);
        headerStyle.setFont(headerFont);
        return headerStyle;
    }

    public static CellStyle getRow1CellStyle(Workbook wb) {
        CellStyle xlsx_oddStyle = wb.createCellStyle();
        xlsx_oddStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        xlsx_oddStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
        // Locked only takes effect in Excel once the sheet is protected.
        xlsx_oddStyle.setLocked(true);
        xlsx_oddStyle.setWrapText(true);
        return xlsx_oddStyle;
    }

    public static CellStyle getRow2CellStyle(Workbook wb) {
        CellStyle xlsx_evenStyle = wb.createCellStyle();
        xlsx_evenStyle.setLocked(true);
        xlsx_evenStyle.setWrapText(true);
        return xlsx_evenStyle;
    }

    /**
     * Returns false when creating or writing the file fails; an error while closing is ignored and
     * true is still returned.
     */
    public static boolean workbook2File(Workbook wb, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            wb.write(fos);

        } catch (Exception e) {
            Log.log(e);
            return false;
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * XSSFWorkbook reads only the OOXML (.xlsx) format; file-not-found and other IOExceptions give
     * null, while runtime exceptions from POI are not caught here. The workbook is read fully
     * before the stream is closed.
     */
    public static Workbook file2Workbook(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return new XSSFWorkbook(fis);
        } catch (FileNotFoundException e) {
            Log.log(e);
        } catch (IOException e) {
            Log.log(e);
        } finally {
            if (fis != null) try {
                fis.close();
            } catch (IOException e) {
            }
        }
        return null;
    }
}
