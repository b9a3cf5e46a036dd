/*
 * Base for data models whose getters turn a null string into "" and a null list into an empty
 * list.
 */
package com.dorderix.app.models._base;

import java.util.ArrayList;
import java.util.List;

public class BaseDataModel {

  protected String getStringProperty(String property) {
    return property == null ? "" : property;
  }

  protected <T> List<T> getCollectionProperty(List<T> property) {
    return property == null ? new ArrayList<>() : property;
  }
}
