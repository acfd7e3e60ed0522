package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.mft.transport.web.util.BeanTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator
   implements Comparator
{

   private final SortDefinition sort;

   /**
    * Sorts a List in place by the bean property named in a SortDefinition.
    * <p/>
    * Nothing is sorted when the SortDefinition names no property.
    *
    * @param values  a {@link List} holding data to sort
    * @param sort  the {@link SortDefinition} to sort by
    */
   public static void sort(List values, SortDefinition sort)
   {
      if (StringTools.isValidString(sort.getProperty())) // sort only when a property is set
      {
         Collections.sort(values, new PropertyComparator(sort));
      }
   }

   /**
    * @param sort a {@link SortDefinition} object
    */
   public PropertyComparator(SortDefinition sort)
   {
      Assert.notNull(sort);
      this.sort = sort;
   }

   /**
    * @param property    the property
    * @param ignoreCase  ignore case when comparing
    * @param ascending   ascending or descending sort
    */
   public PropertyComparator(String property, boolean ignoreCase, boolean ascending)
   {
      this(new SortDefinition.Mutable(property, ignoreCase, ascending));
   }

   public int compare(Object o1, Object o2)
   {
      Comparable v1 = getCompareValue(o1);
      Comparable v2 = getCompareValue(o2);

      int result = 0;

      // --- sort with non-null values listed before null values ---

      if (v1 != null)
      {
         if (v2 != null)
         {
            result = (sort.isIgnoreCase() && (v1 instanceof String) && (v2 instanceof String))
                     ? v1.toString().compareToIgnoreCase(v2.toString())
                     : v1.compareTo(v2);
         }
         else
         {
            result = -1;
         }
      }
      else
      {
         result = ((v2 != null) ? 1 : 0);
      }

      result = sort.isAscending() ? result : -result;

      return result;
   }

   private Comparable getCompareValue(Object o)
   {
      try
      {
         return (Comparable)BeanTools.getPropertyValue(sort.getProperty(), o);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return null;
   }
}
