/*
 * Appends generated test entries to the JSON array in testSql.setting and writes the whole array
 * back to that same file. Two nested loop blocks build each entry's "Desc" and "Amount" strings.
 * getTableName adds a suffix chosen by the loop index, and getAmount adds a power-of-ten figure.
 * The first block adds 192 entries and the second adds 768, which is exactly the four-by-192 split
 * that ApartTestData expects. Existing entries are kept, so each run appends another 960.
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

public class CreateTestData {

	public static void main(String[] args) {

		try {
			// 開啟檔案
			File file = new File(System.getProperty("user.dir") + File.separator + "testSql.setting");
			if (!file.exists()) {
				return;
			}

			InputStreamReader reader = new InputStreamReader(new FileInputStream(file));
			BufferedReader br = new BufferedReader(reader);
			StringBuffer arrayString = new StringBuffer();

			String line = br.readLine();
			while (line != null) {
				arrayString.append(line);
				line = br.readLine();
			}

			reader.close();
			br.close();

			JSONArray jsonArray = JSON.parseArray(arrayString.toString());
			if (jsonArray == null) {
				return;
			}

			// This block yields 4×4×4×3 = 192 entries.
			String proposal = "so(so+user+f(cus)+f(pro))";

			// The so, pro and cus loops run from 1 to 4, giving suffixes _k to _bw and amounts
			// 1000 to 1000000. The user loop runs from 0 to 2, giving _b, _k, _w and 100, 1000,
			// 10000.
			for (int i = 1; i < 5; i++) { // so
				String tableName1 = "so";
				tableName1 = getTableName(i, tableName1);
				tableName1 = tableName1 + " + ";
				String amount1 = "so:";
				amount1 = getAmount(i, amount1);

				for (int j = 1; j < 5; j++) { // pro
					String tableName2 = tableName1 + "pro";
					tableName2 = getTableName(j, tableName2);
					tableName2 = tableName2 + " + ";
					String amount2 = amount1 + ";pro:";
					amount2 = getAmount(j, amount2);
					// In this block acc is fixed at 1000 and does not appear in Desc.
					amount2 = amount2 + ";acc:1000";

					for (int z = 1; z < 5; z++) { // cus
						String tableName3 = tableName2 + "cus";
						tableName3 = getTableName(z, tableName3);
						tableName3 = tableName3 + " + ";

						String amount3 = amount2 + ";cus:";
						amount3 = getAmount(z, amount3);

						for (int m = 0; m < 3; m++) { // user
							String tableName4 = tableName3 + "user";
							tableName4 = getTableName(m, tableName4);

							String amount4 = amount3 + ";user:";
							amount4 = getAmount(m, amount4);
							amount4 = amount4 + ";role:200";

							// For example, i=1, j=2, z=3, m=0 gives Desc "so_k + pro_w + cus_sw +
							// user_b" and Amount
							// "so:1000;pro:10000;acc:1000;cus:100000;user:100;role:200".
							JSONObject jObject = new JSONObject();
							jObject.put("Proposal", proposal);
							jObject.put("Desc", tableName4);
							jObject.put("Amount", amount4);
							jsonArray.add(jObject);

						}
					}
				}
			}

			// This block adds 4×4×4×4×3 = 768 entries.
			proposal = "so(so+user+f(cus)+f(pro)+f(acc))";
			for (int i = 1; i < 5; i++) { // so
				String tableName1 = "so";
				tableName1 = getTableName(i, tableName1);
				tableName1 = tableName1 + " + ";
				String amount1 = "so:";
				amount1 = getAmount(i, amount1);

				for (int j = 1; j < 5; j++) { // pro
					String tableName2 = tableName1 + "pro";
					tableName2 = getTableName(j, tableName2);
					tableName2 = tableName2 + " + ";
					String amount2 = amount1 + ";pro:";
					amount2 = getAmount(j, amount2);

					// Here acc varies with n and is placed before cus in both Desc and Amount.
					for (int n = 1; n < 5; n++) { // acc
						String tableName3 = tableName2 + "acc";
						tableName3 = getTableName(n, tableName3);
						tableName3 = tableName3 + " + ";
						String amount3 = amount2 + ";acc:";
						amount3 = getAmount(n, amount3);

						for (int z = 1; z < 5; z++) { // cus
							String tableName4 = tableName3 + "cus";
							tableName4 = getTableName(z, tableName4);
							tableName4 = tableName4 + " + ";

							String amount4 = amount3 + ";cus:";
							amount4 = getAmount(z, amount4);

							for (int m = 0; m < 3; m++) { // user
								String tableName5 = tableName4 + "user";
								tableName5 = getTableName(m, tableName5);

								String amount5 = amount4 + ";user:";
								amount5 = getAmount(m, amount5);
								amount5 = amount5 + ";role:200";

								JSONObject jObject = new JSONObject();
								jObject.put("Proposal", proposal);
								jObject.put("Desc", tableName5);
								jObject.put("Amount", amount5);
								jsonArray.add(jObject);
							}
						}
					}
				}
			}

			// Rewrites the input file with its original entries followed by every generated one.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
			writer.write(jsonArray.toJSONString());
			writer.close();
			
			
		} catch (IOException e) {
			Log.log(e);
		}

	}

	/**
	 * Index 0 to 4 maps to _b, _k, _w, _sw, _bw; any other index returns the name unchanged.
	 */
	private static String getTableName(int i, String tableName) {
		switch (i) {
		case 0:
			return tableName + "_b";
		case 1:
			return tableName + "_k";
		case 2:
			return tableName + "_w";
		case 3:
			return tableName + "_sw";
		case 4:
			return tableName + "_bw";
		default:
			return tableName;
		}
	}
	
	/**
	 * Index i from 0 to 4 appends 10^(i+2), for example 2 gives "10000"; any other index returns
	 * the text unchanged.
	 */
	private static String getAmount(int i, String amount) {
		switch (i) {
		case 0:
			return amount + "100";
		case 1:
			return amount + "1000";
		case 2:
			return amount + "10000";
		case 3:
			return amount + "100000";
		case 4:
			return amount + "1000000";
		default:
			return amount;
		}
	}
	
}
