/*
 * Pins ZhConverter and EngCode on fixed inputs. It checks conversion both ways between simplified
 * and traditional, that genEngInfo returns null for text it accepts and a report for a
 * misspelling, and round trips through the unicode and html conversions.
 */
package caw.tool.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import caw.tool.sysinfo.util.lang.converter.ZhConverter;
import caw.tool.sysinfo.util.lang.en.EngCode;

import org.junit.jupiter.api.Test;

class ConverterTest {

	@Test
	void zhConverterAndEngCodeUseTheirWordLists() {
		assertEquals("删除订单 ok", ZhConverter.trad2simpleChinese("刪除訂單 ok"));
		assertEquals("刪除訂單 ok", ZhConverter.simple2tradChinese("删除订单 ok"));
		// Text with #...# and %...% placeholders gets no report.
		assertNull(EngCode.genEngInfo("Save the #name# order, %count% times", "M001"));
		assertEquals("mess(M001) 'en' : teh, ", EngCode.genEngInfo("Save teh order", "M001"));
	}

	@Test
	void zhConverterRoundTripsKeepTheLettersAndDigitsAfterACharacter() {
		String text = "删除bad订单1次café";
		// Both round trips return the input plus one trailing newline.
		assertEquals(text + "\n", ZhConverter.unicode2chinese(ZhConverter.chinese2unicode(text)));
		assertEquals("第2024号ok\n", ZhConverter.html2chinese(ZhConverter.chinese2html("第2024号ok")));
		// Plain text with nothing to unescape also gains the newline.
		assertEquals("add\n", ZhConverter.unicode2chinese("add"));
	}
}
