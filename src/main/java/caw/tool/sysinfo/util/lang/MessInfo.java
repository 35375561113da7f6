/*
 * Holds the messages being edited, keyed by id in insertion order, along with search filters,
 * search result ids and the sets of ids touched by edits.
 */
package caw.tool.sysinfo.util.lang;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessInfo {

	public Integer maxId = 0;
	public Set<Integer> modifyIds = new HashSet<Integer>();
	public Set<Integer> newIds = new HashSet<Integer>();

	public boolean convertZH = true;
	public String searchApp = "";
	public String searchStr = "";
	public String searchApv = "";
	public String searchWeb = "";
	public int showRow = 256;
	public List<Integer> searchResult = new ArrayList<Integer>();

	public Map<Integer, MessDto> mess = new LinkedHashMap<Integer, MessDto>();
	
    /**
     * A null list is ignored. A dto whose id is already present replaces the earlier entry but
     * keeps its original position, because LinkedHashMap keeps first-insertion order.
     */
    public void addMess(List<MessDto> dtos) {
    	if (dtos == null) {
    		return;
    	}
        for (MessDto dto : dtos) {
            mess.put(dto.id, dto);
        }
    }

}
