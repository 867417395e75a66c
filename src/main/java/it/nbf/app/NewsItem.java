/*
 * Holds one row of the news list. The constructor stores seven strings, and the getters return
 * them unchanged. getStatus tells a real row from the load-more placeholder.
 */
package it.nbf.app;

/**
 * One entry of the news list. The type is the source code "01".."07" (plain text, Facebook post,
 * Facebook event, tweet). The object id is the social object to open: "page_post" for a post, the
 * event id or the tweet id. A status of "S" marks a real row; "N" marks the trailing "load more"
 * placeholder the list parser appends when more records remain, with all its other fields empty.
 */
public class NewsItem {
	/**
	 * These "" defaults are always overwritten by the only constructor, so a null argument is kept
	 * as null.
	 */
	private String type = "";
	private String id = "";
	private String title = "";
	private String description = "";
	private String image = "";
	private String objectId = "";
	private String status = "";

	public NewsItem(String vtype, String vid, String vtitle, String vdescription, String vimage,
			String vobjectId, String vstatus) {
		this.type = vtype;
		this.id = vid;
		this.title = vtitle;
		this.description = vdescription;
		this.image = vimage;
		this.objectId = vobjectId;
		this.status = vstatus;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getStatus() {
		return status;
	}
}
