/*
 * Splits the JSON array in testSql.setting from the working directory into groups by each entry's
 * "Proposal" string, and writes each group as a JSON array to its own .setting file in that
 * directory. The five plain names and the five doubled names each share one group. Three longer
 * proposals each get their own file. The longest proposal, "so(so+user+f(cus)+f(pro)+f(acc))", is
 * spread over four numbered files of at most 192 entries each. A missing input file or a null
 * parse result ends the run before any file is written, and I/O errors are only logged.
 */
package caw.tool.sysinfo;

import caw.tool.sysinfo.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ApartTestData {

	public static void main(String[] args) {

		try {
			// 開啟檔案
			File file = new File(System.getProperty("user.dir") + File.separator + "testSql.setting");
			// With no input file, no output file is created or changed.
			if (!file.exists()) {
				return;
			}

			InputStreamReader reader = new InputStreamReader(new FileInputStream(file));
			BufferedReader br = new BufferedReader(reader);
			StringBuffer arrayString = new StringBuffer();

			// Lines are joined with no separator, so a string value broken across two lines ends
			// up with its halves touching.
			String line = br.readLine();
			while (line != null) {
				arrayString.append(line);
				line = br.readLine();
			}

			reader.close();
			br.close();

			// A null result stops the run before any output file is touched.
			JSONArray jsonArray = JSON.parseArray(arrayString.toString());
			if (jsonArray == null) {
				return;
			}

			// One array per output file, each filled by the branch chain below.
			JSONArray nArray = new JSONArray();
			JSONArray n_nArray = new JSONArray();
			JSONArray soArray = new JSONArray();
			JSONArray so_cusArray = new JSONArray();
			JSONArray so_cus_proArray = new JSONArray();
			JSONArray so_cus_pro_accArray1 = new JSONArray();
			JSONArray so_cus_pro_accArray2 = new JSONArray();
			JSONArray so_cus_pro_accArray3 = new JSONArray();
			JSONArray so_cus_pro_accArray4 = new JSONArray();

			// The first matching branch wins, and an entry whose Proposal matches no branch is
			// left out of every file.
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject entry = jsonArray.getJSONObject(i);
				String proposal = entry.getString("Proposal");
				if (proposal.equals("pro") || proposal.equals("acc") || proposal.equals("user") || proposal.equals("cus")
						|| proposal.equals("so")) {
					nArray.add(entry);

				} else if (proposal.equals("pro(pro)") || proposal.equals("acc(acc)") || proposal.equals("user(user)")
						|| proposal.equals("cus(cus)") || proposal.equals("so(so)")) {
					n_nArray.add(entry);

				} else if (proposal.equals("so(so+user)")) {
					soArray.add(entry);

				} else if (proposal.equals("so(so+user+f(cus))")) {
					so_cusArray.add(entry);

				} else if (proposal.equals("so(so+user+f(cus)+f(pro))")) {
					so_cus_proArray.add(entry);

				} else if (proposal.equals("so(so+user+f(cus)+f(pro)+f(acc))") && so_cus_pro_accArray1.size() < 192) {
					so_cus_pro_accArray1.add(entry);

				} else if (proposal.equals("so(so+user+f(cus)+f(pro)+f(acc))") && so_cus_pro_accArray2.size() < 192) {
					so_cus_pro_accArray2.add(entry);

				} else if (proposal.equals("so(so+user+f(cus)+f(pro)+f(acc))") && so_cus_pro_accArray3.size() < 192) {
					so_cus_pro_accArray3.add(entry);

				} else if (proposal.equals("so(so+user+f(cus)+f(pro)+f(acc))") && so_cus_pro_accArray4.size() < 192) {
					so_cus_pro_accArray4.add(entry);
				}

			}

			// n
			File settingFile = new File(System.getProperty("user.dir") + File.separator + "pro.setting");
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(nArray.toJSONString());
			writer.close();

			// n_n
			settingFile = new File(System.getProperty("user.dir") + File.separator + "pro(pro).setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(n_nArray.toJSONString());
			writer.close();

			// so
			settingFile = new File(System.getProperty("user.dir") + File.separator + "so(so+user).setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(soArray.toJSONString());
			writer.close();

			// so+cus
			settingFile = new File(System.getProperty("user.dir") + File.separator + "so(so+user+f(cus)).setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(so_cusArray.toJSONString());
			writer.close();

			// so+user+f(cus)+f(pro)
			settingFile = new File(System.getProperty("user.dir") + File.separator + "so(so+user+f(cus)+f(pro)).setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(so_cus_proArray.toJSONString());
			writer.close();

			// so+user+f(cus)+f(pro)+f(acc)
			settingFile = new File(System.getProperty("user.dir") + File.separator + "so(so+user+f(cus)+f(pro)+f(acc))1.setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(so_cus_pro_accArray1.toJSONString());
			writer.close();

			settingFile = new File(System.getProperty("user.dir") + File.separator + "so(so+user+f(cus)+f(pro)+f(acc))2.setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(so_cus_pro_accArray2.toJSONString());
			writer.close();

			settingFile = new File(System.getProperty("user.dir") + File.separator + "so(so+user+f(cus)+f(pro)+f(acc))3.setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(so_cus_pro_accArray3.toJSONString());
			writer.close();

			settingFile = new File(System.getProperty("user.dir") + File.separator + "so(so+user+f(cus)+f(pro)+f(acc))4.setting");
			writer = new OutputStreamWriter(new FileOutputStream(settingFile));
			writer.write(so_cus_pro_accArray4.toJSONString());
			writer.close();

		} catch (IOException e) {
			Log.log(e);
		}

	}

}
