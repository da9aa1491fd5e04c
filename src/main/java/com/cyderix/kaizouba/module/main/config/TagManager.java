package com.cyderix.kaizouba.module.main.config;

import java.util.ArrayList;
import java.util.List;

public class TagManager {

    private static TagManager instance = new TagManager();

    private List<Tag> tags;

    public static TagManager getInstance() {
        return instance;
    }

    private TagManager() {
        tags = new ArrayList<>();
    }

    /**
     * Returns the first tag whose id equals tagId, or null when the list is empty or nothing
     * matches.
     */
    public Tag findTagById(int tagId){
        Tag tag = null;
        if(tags.size()!=0){
            for(Tag t:tags){
                if(t.getTagId() == tagId){
                    tag = t;
                    break;
                }
            }
        }
        return tag;
    }

    /**
     * Null is ignored and the previous list is kept. The list is stored by reference.
     */
    public void setTags(List<Tag> tags) {
        if(tags!=null){
            this.tags = tags;
        }
    }
}
