/*
 * Stores the ids of collected gallery items and lets callers add, check, remove, list or replace
 * them. Implementations must be Serializable.
 */
package com.quavavo.o2o.ui.imgs.tuku.model;

import java.io.Serializable;
import java.util.Collection;

public interface ICollectModle extends Serializable{
  void addCollect( String collectId);
  boolean isCollect( String collectId);
  void removeCollect(String collectId);
  Collection<String> getCollectData();
  void setCollectIds(Collection<String> data,boolean clean);
}
