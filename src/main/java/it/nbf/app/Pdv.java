/*
 * Holds one point-of-sale record as strings from a server list entry, plus display settings for
 * three extra text lines. The constructor only stores values. loadParams must run before getSize1
 * through getColor3 are read, because only it fills those nine fields from the pipe-separated
 * rigaparam strings. getLabel, getTel and getTelAlt build display text from the stored strings
 * without null checks, so the fields they use must be non-null when called.
 */
package it.nbf.app;

public class Pdv {
	
	private String id;
	private String name; 
	private String address; 
	private String cap; 
	private String city; 
	private String province; 
	private String nation; 
	private String tel; 
	private String telAlt; 
	private String email; 
	private String vat; 
	private String description;
	private String lat; 
	private String lon; 
	private String url;
	private String pref; 
	private String gallery;
	
	/**
	 * Each rigaparam string holds the raw display setting for the matching rigatesto text;
	 * loadParams parses it into the size, visible and color fields below.
	 */
	private String pc01;
	private String rigatesto01;
	private String rigaparam01;
	private String rigatesto02;
	private String rigaparam02;
	private String rigatesto03;
	private String rigaparam03;

	/**
	 * All nine fields stay null until loadParams runs, because the constructor never sets them.
	 */
	private Integer size1;
	private Boolean visible1;
	private String color1;
	private Integer size2;
	private Boolean visible2;
	private String color2;
	private Integer size3;
	private Boolean visible3;
	private String color3;
	
	/**
	 * The list parsers pass "S" for real records and "N" for the trailing placeholder entry.
	 */
	private String kind;
	
	public Integer getSize1() {
		return size1;
	}

	public Boolean getVisible1() {
		return visible1;
	}

	public String getColor1() {
		return color1;
	}

	public Integer getSize2() {
		return size2;
	}

	public Boolean getVisible2() {
		return visible2;
	}

	public String getColor2() {
		return color2;
	}

	public Integer getSize3() {
		return size3;
	}

	public Boolean getVisible3() {
		return visible3;
	}

	public String getColor3() {
		return color3;
	}
	
	public String getKind() {
		return kind;
	}

	// S, M and L map to font sizes; anything else falls back to the small size
	public Integer parseSize(String size) {
		
		// Matching is case-sensitive, so "L" gives 17 but "m" gives 13. A null size throws
		// NullPointerException, which loadParams catches.
		return size.equals("S") ? 13 : size.equals("M") ? 15 : size.equals("L") ? 17 : 13;
	}

			
	/**
	 * Stores references only. Call loadParams before reading any size, visible or color value.
	 */
	public Pdv(String id, 
			            String name, 
			            String address, 
			            String cap, 
			            String city, 
			            String province, 
			            String nation, 
			            String tel, 
			            String telAlt, 
			            String email, 
			            String vat, 
			            String description,
			            String lat,
			            String lon,
			            String url,
			            String pref,
			            String gallery,
			            String pc01,
			            String rigatesto01,
			            String rigaparam01,
			            String rigatesto02,
			            String rigaparam02,			            
			            String rigatesto03,
			            String rigaparam03,
			            String kind) {
		
		this.id = id; 
		this.name = name; 
		this.address = address; 
		this.cap = cap; 
		this.city = city;  
		this.province = province; 
		this.nation = nation; 
		this.tel = tel; 
		this.telAlt = telAlt; 
		this.email = email; 
		this.vat = vat; 
		this.description = description; 
		this.lat = lat; 
		this.lon = lon; 
		this.url = url;
		this.pref = pref; 
		this.gallery = gallery; 
		this.pc01 = pc01;
		this.rigatesto01 = rigatesto01;
		this.rigaparam01 = rigaparam01;
		this.rigatesto02 = rigatesto02;
		this.rigaparam02 = rigaparam02;
		this.rigatesto03 = rigatesto03;
		this.rigaparam03 = rigaparam03;
		this.kind = kind;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getAddress() {
		return this.address;
	}
	
	public String getLabel(){
		
		// Example: city Roma, province RM and address Via Po give "Roma (RM)  - Via Po", with two
		// spaces before the dash. An empty address adds nothing.
		String output = "";
		output += (!city.equals("") ? city + " " : "");
		output += (!province.equals("") ? "(" +province + ") " : "");
		output += (!address.equals("") ? " - " +address : address);
		return output;
	}
	
	public String getCap() {
		return this.cap;
	}
		
	public String getCity() {
		return this.city;
	}
		
	public String getProvince() {
		return this.province;
	}
		
	public String getNation() {
		return this.nation;
	}
	
	public String getTel() {
		// Every slash becomes a dash, so "06/123" gives "06-123". tel must not be null.
		return this.tel.replace("/", "-");
	}
	
	public String getTelAlt() {
		return this.telAlt.replace("/", "-");
	}

	public String getEmail() {
		return this.email;
	}

	public String getVat() {
		return this.vat;
	}
	
	public String getDescription() {
		return this.description;
	}

	public String getLat() {
		if(lat.equals(""))
			   this.lat = "";
		return this.lat;
	}		

	public String getLon() {
		if(lon.equals(""))
			   this.lon = "";
		return this.lon;
	}		
	
	public String getUrl() {
		return this.url;
	}		
	
	public String getGallery() {
		return this.gallery;
	}		
		
	public String getPref() {
		return this.pref;
	}		
	
	public String getPc01() {
		return this.pc01;
	}		
	
	public String getRigatesto01() {
		return this.rigatesto01;
	}		
	
	public String getRigatesto02() {
		return this.rigatesto02;
	}		
	
	public String getRigatesto03() {
		return this.rigatesto03;
	}

	// Each rigaparam is "size|visible|color"; missing parts keep their defaults
	public void loadParams() {
		
		size1 = 13; 
		visible1 = true;
		color1 = "000000";
		
		size2 = 13; 
		visible2 = false;
		color2 = "000000";
		
		size3 = 13; 
		visible3 = false;
		color3 = "000000";
		
		try{
			
			// The -1 limit keeps trailing empty parts. So "L||" gives three parts: size 17,
			// visible true because an empty flag is not "N", and color "" replacing the default.
			// Parts after the third are ignored. A null rigaparam01 throws here and falls to the
			// outer catch.
			String[] params = rigaparam01.split("\\|",-1);
			for(int i = 0; i < params.length; i++){
				if(i == 0){
					try{
						size1 = parseSize(params[i]);
				   	}
					catch(Exception ex) { size1 = 13;
					}
				}else if(i == 1){
					// Any value other than exactly "N" counts as visible, including an empty part.
					visible1 = !params[i].equals("N");
				}						
				else if(i == 2){
					color1 = params[i];
				}						
			}			
			
		}
		catch(Exception ex) {
			size1 = 13;
			visible1 = true;
			color1 = "000000";
		}	
		
		
		try{
			
			String[] params = rigaparam02.split("\\|",-1);
			for(int i = 0; i < params.length; i++){
				if(i == 0){
					try{
						size2 = parseSize(params[i]);
				   	}
					catch(Exception ex) { size2 = 13;
					}
				}else if(i == 1){
					visible2 = !params[i].equals("N");
				}						
				else if(i == 2){
					color2 = params[i];
				}						
			}			
			
		}
		catch(Exception ex) {
			size2 = 13;
			visible2 = false;
			color2 = "000000";
		}
		
		try{
			
			String[] params = rigaparam03.split("\\|",-1);
			for(int i = 0; i < params.length; i++){
				if(i == 0){
					try{
						size3 = parseSize(params[i]);
				   	}
					catch(Exception ex) { size3 = 13;
					}
				}else if(i == 1){
					visible3 = !params[i].equals("N");
				}						
				else if(i == 2){
					color3 = params[i];
				}						
			}			
			
		}
		catch(Exception ex) {
			size3 = 13;
			visible3 = false;
			color3 = "000000";
		}
		
	}
	
}
