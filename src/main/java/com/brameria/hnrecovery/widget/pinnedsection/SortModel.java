/*
 * A list row for alphabetical grouping: the name shown, the group key and, in contact lists, the
 * member object. It is filled by setters and read by getters, with no logic of its own.
 */
package com.brameria.hnrecovery.widget.pinnedsection;

import com.brameria.hnrecovery.bean.contact.GroupsMemberBen;

/**
 * 按拼音分组的列表项: 显示的名称、所属分组的字母, 联系人列表里还带着成员信息
 */
public class SortModel {

    private String name;
    /**
     * The key that decides which group the row falls under, typically taken from CharacterParser
     * output.
     */
    private String sortLetters;
    private GroupsMemberBen memberBen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public GroupsMemberBen getMemberBen() {
        return memberBen;
    }

    public void setMemberBen(GroupsMemberBen memberBen) {
        this.memberBen = memberBen;
    }
}
