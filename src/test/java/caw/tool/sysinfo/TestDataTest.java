/*
 * Runs the CreateTestData and ApartTestData mains against a temporary folder by pointing user.dir
 * at it, then parses the JSON arrays they leave there. The first test checks the entries appended
 * to an existing testSql.setting. The second checks how the entries of that file are split by
 * Proposal into files of their own.
 */
package caw.tool.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestDataTest {

	@TempDir
	File dir;

	private void runIn(Runnable main) {
		// user.dir is a JVM-wide property, so it is put back in finally even when main throws.
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			main.run();
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	private JSONArray read(String name) throws Exception {
		return JSON.parseArray(Files.readString(new File(dir, name).toPath()));
	}

	private long count(JSONArray array, String proposal) {
		// Counts entries whose Proposal matches exactly. Entries without a Proposal give null and
		// are not counted.
		return array.stream().filter(o -> proposal.equals(((JSONObject) o).getString("Proposal"))).count();
	}

	@Test
	void createTestDataAppendsItsEntries() throws Exception {
		Files.writeString(new File(dir, "testSql.setting").toPath(), "[{\"Proposal\":\"pro\",\"Desc\":\"pro_k\",\"Amount\":\"pro:1000\"}]");
		runIn(() -> CreateTestData.main(new String[0]));

		JSONArray array = read("testSql.setting");
		// The one seeded entry plus 192 + 768 appended entries gives 961, so index 960 is the last
		// one.
		assertEquals(961, array.size());
		assertEquals("pro_k", array.getJSONObject(0).getString("Desc"));
		assertEquals(192, count(array, "so(so+user+f(cus)+f(pro))"));
		assertEquals(768, count(array, "so(so+user+f(cus)+f(pro)+f(acc))"));
		assertEquals("so_k + pro_k + cus_k + user_b", array.getJSONObject(1).getString("Desc"));
		assertEquals("so:1000;pro:1000;acc:1000;cus:1000;user:100;role:200", array.getJSONObject(1).getString("Amount"));
		assertEquals("so_bw + pro_bw + acc_bw + cus_bw + user_w", array.getJSONObject(960).getString("Desc"));
	}

	@Test
	void apartTestDataSplitsTheFileByProposal() throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (String proposal : new String[] { "so", "cus(cus)", "so(so+user)", "so(so+user+f(cus))", "other" }) {
			json.append("{\"Proposal\":\"").append(proposal).append("\"},\n");
		}
		// 200 entries of the longest proposal, enough to spill beyond one output file.
		for (int i = 0; i < 200; i++) {
			json.append("{\"Proposal\":\"so(so+user+f(cus)+f(pro)+f(acc))\",\"Desc\":\"").append(i).append("\"},");
		}
		Files.writeString(new File(dir, "testSql.setting").toPath(), json.append("]").toString());
		runIn(() -> ApartTestData.main(new String[0]));

		// Each proposal is checked by the file name the tool gives it, and the f(pro) file is
		// written even with no entries.
		assertEquals("so", read("pro.setting").getJSONObject(0).getString("Proposal"));
		assertEquals(1, read("pro(pro).setting").size());
		assertEquals(1, read("so(so+user).setting").size());
		assertEquals(1, read("so(so+user+f(cus)).setting").size());
		assertEquals(0, read("so(so+user+f(cus)+f(pro)).setting").size());
		// The 200 entries split into 192 and 8, with the second file starting at Desc 192. A third
		// part is still written, empty.
		assertEquals(192, read("so(so+user+f(cus)+f(pro)+f(acc))1.setting").size());
		assertEquals("192", read("so(so+user+f(cus)+f(pro)+f(acc))2.setting").getJSONObject(0).getString("Desc"));
		assertEquals(8, read("so(so+user+f(cus)+f(pro)+f(acc))2.setting").size());
		assertEquals(0, read("so(so+user+f(cus)+f(pro)+f(acc))3.setting").size());
	}
}
