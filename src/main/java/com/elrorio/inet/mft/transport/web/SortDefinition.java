/*
 * Describes how a list is sorted: the bean property to compare, whether strings ignore case, and
 * the direction; PropertyComparator reads all three on each comparison.
 */
package com.elrorio.inet.mft.transport.web;

public interface SortDefinition
{

   String getProperty();

   boolean isIgnoreCase();

   boolean isAscending();

   static class Mutable
      implements SortDefinition
   {

      private String property;
      private boolean ignoreCase;
      private boolean ascending;

      public Mutable(String property, boolean ignoreCase, boolean ascending)
      {
         setProperty(property);
         setIgnoreCase(ignoreCase);
         setAscending(ascending);
      }

      public String getProperty()
      {
         return property;
      }

      public void setProperty(String value)
      {
         // Null is stored as an empty string, and the constructor goes through this setter, so
         // getProperty on a Mutable never returns null.
         this.property = (value != null) ? value : "";
      }

      public boolean isIgnoreCase()
      {
         return this.ignoreCase;
      }

      public void setIgnoreCase(boolean ignoreCase)
      {
         this.ignoreCase = ignoreCase;
      }

      public void setAscending(boolean ascending)
      {
         this.ascending = ascending;
      }

      public boolean isAscending()
      {
         return this.ascending;
      }
   }
}
