/*
 * Holds style settings as public static ints in a tree of nested classes, with one branch for an
 * ad list (menu tabs, title bar, list items) and one for an ad detail screen (texts and buttons).
 * Nothing is ever instantiated and there are no accessors, so callers assign fields directly. The
 * values are shared by every reader in the process until they are changed again. clear() writes
 * back the declared initial values (-100 for each style field), returning the whole tree to its
 * starting state in one call.
 */
package com.selnolio.lpmobilead;

public class LPStyle {

	/**
	 * Resets the tree by assigning each field the same literal it is declared with: -100 for every
	 * int style field, 0 for Menu.selectedIndex and false for Menu.hidden. It touches every field
	 * of every nested class below, so a field added to any class must also be added here, or it
	 * keeps its last assigned value after clear(). For example, after AdList.Menu.Tab2.textSize =
	 * 14 and then clear(), Tab2.textSize reads -100 again.
	 */
	public static void clear(){
		
		// These two menu fields are the only ones whose reset value is not -100; they go back to 0
		// and false, matching their declarations.
		AdList.Menu.selectedIndex = 0;
		AdList.Menu.hidden = false;
		
		// The spinner and popup fields are reset ahead of the tab blocks even though they are
		// declared after the divider fields; the order does not matter because no assignment here
		// reads another field.
		AdList.spinnerRes = -100;
		AdList.popupBackground = -100;
		AdList.popupBackgroundColor = -100;		
				
		// Each tab class has the same five fields, including textColorRes, which no class outside
		// the four tabs declares; all five are reset for each tab.
		AdList.Menu.Tab1.backgroundColor = -100;
		AdList.Menu.Tab1.background = -100;
		AdList.Menu.Tab1.textColor = -100;
		AdList.Menu.Tab1.textColorRes = -100;		
		AdList.Menu.Tab1.textSize = -100;
		
		AdList.Menu.Tab2.backgroundColor = -100;
		AdList.Menu.Tab2.background = -100;
		AdList.Menu.Tab2.textColor = -100;
		AdList.Menu.Tab2.textColorRes = -100;		
		AdList.Menu.Tab2.textSize = -100;
		
		AdList.Menu.Tab3.backgroundColor = -100;
		AdList.Menu.Tab3.background = -100;
		AdList.Menu.Tab3.textColor = -100;
		AdList.Menu.Tab3.textColorRes = -100;		
		AdList.Menu.Tab3.textSize = -100;
				
		AdList.Menu.Tab4.backgroundColor = -100;
		AdList.Menu.Tab4.background = -100;
		AdList.Menu.Tab4.textColor = -100;
		AdList.Menu.Tab4.textColorRes = -100;		
		AdList.Menu.Tab4.textSize = -100;
				
		AdList.backgroundColor = -100;
		AdList.background = -100;
		AdList.dividerHeight = -100;
		AdList.dividerBackgroundColor = -100;
		AdList.dividerBackground = -100;
		
		AdList.TitleBar.backgroundColor = -100;
		AdList.TitleBar.background = -100;

		AdList.TitleBar.BackwardImage.backgroundColor = -100;
		AdList.TitleBar.BackwardImage.background = -100;
		
		AdList.TitleBar.InquiryImage.backgroundColor = -100;
		AdList.TitleBar.InquiryImage.background = -100;
		
		AdList.TitleBar.Backward.backgroundColor = -100;
		AdList.TitleBar.Backward.background = -100;
		AdList.TitleBar.Backward.textColor = -100;
		AdList.TitleBar.Backward.textSize = -100;
		
		AdList.TitleBar.Title.backgroundColor = -100;
		AdList.TitleBar.Title.background = -100;
		AdList.TitleBar.Title.textColor = -100;
		AdList.TitleBar.Title.textSize = -100;
		
		AdList.AdItem.backgroundColor = -100;
		AdList.AdItem.background = -100;		
		AdList.AdItem.Title.backgroundColor = -100;
		AdList.AdItem.Title.background = -100;
		AdList.AdItem.Title.textColor = -100;
		AdList.AdItem.Title.textSize = -100;		
		AdList.AdItem.Desc.backgroundColor = -100;
		AdList.AdItem.Desc.background = -100;
		AdList.AdItem.Desc.textColor = -100;
		AdList.AdItem.Desc.textSize = -100;
		AdList.AdItem.Points.backgroundColor = -100;
		AdList.AdItem.Points.background = -100;
		AdList.AdItem.Points.textColor = -100;
		AdList.AdItem.Points.textSize = -100;
		AdList.AdItem.AdType.backgroundColor = -100;
		AdList.AdItem.AdType.background = -100;
		AdList.AdItem.AdType.textColor = -100;
		AdList.AdItem.AdType.textSize = -100;

		// AdDetail is a separate top-level group beside AdList. Its nested Title, Desc, Points and
		// AdType share names with the AdList.AdItem classes but are distinct classes with their
		// own static fields, so both sets need their own resets.
		AdDetail.backgroundColor = -100;
		AdDetail.background = -100;
		AdDetail.Title.backgroundColor = -100;
		AdDetail.Title.background = -100;
		AdDetail.Title.textColor = -100;
		AdDetail.Title.textSize = -100;
		AdDetail.Desc.backgroundColor = -100;
		AdDetail.Desc.background = -100;
		AdDetail.Desc.textColor = -100;
		AdDetail.Desc.textSize = -100;
		AdDetail.Points.backgroundColor = -100;
		AdDetail.Points.background = -100;
		AdDetail.Points.textColor = -100;
		AdDetail.Points.textSize = -100;
		// GotoButton and ConfirmButton each nest their own Image and Title classes, so
		// GotoButton.Title and ConfirmButton.Title are reset independently.
		AdDetail.GotoButton.backgroundColor = -100;
		AdDetail.GotoButton.background  = -100;
		AdDetail.GotoButton.Image.backgroundColor = -100;
		AdDetail.GotoButton.Image.background = -100;
		AdDetail.GotoButton.Title.backgroundColor = -100;
		AdDetail.GotoButton.Title.background = -100;
		AdDetail.GotoButton.Title.textColor = -100;
		AdDetail.GotoButton.Title.textSize = -100;
		AdDetail.ConfirmButton.backgroundColor = -100;
		AdDetail.ConfirmButton.background = -100;
		AdDetail.ConfirmButton.Image.backgroundColor = -100;
		AdDetail.ConfirmButton.Image.background = -100;
		AdDetail.ConfirmButton.Title.backgroundColor = -100;
		AdDetail.ConfirmButton.Title.background  = -100;
		AdDetail.ConfirmButton.Title.textColor = -100;		
		AdDetail.ConfirmButton.Title.textSize = -100;
		AdDetail.ActionDesc.backgroundColor = -100;
		AdDetail.ActionDesc.background = -100;
		AdDetail.ActionDesc.Title.backgroundColor = -100;
		AdDetail.ActionDesc.Title.background = -100;
		AdDetail.ActionDesc.Title.textColor = -100;		
		AdDetail.ActionDesc.Title.textSize = -100;
		AdDetail.CloseButton.backgroundColor = -100;
		AdDetail.CloseButton.background = -100;
		AdDetail.AdType.backgroundColor = -100;
		AdDetail.AdType.background = -100;
		AdDetail.AdType.textColor = -100;
		AdDetail.AdType.textSize = -100;
	}
	
	/**
	 * Groups the list-side settings; as static fields they hold one value per loaded class, seen
	 * by every reader in the process, and persist until reassigned or cleared.
	 */
	public static class AdList
	{
		public static int backgroundColor = -100 ;
		public static int background = -100 ;
		public static int dividerHeight = -100 ;
		public static int dividerBackgroundColor = -100 ;
		public static int dividerBackground = -100 ;
		
		public static int spinnerRes = -100 ;
		public static int popupBackgroundColor = -100 ;
		public static int popupBackground = -100 ;	
		
		/**
		 * selectedIndex and hidden are the only non-style fields in the tree, starting at 0 and
		 * false; the four tab classes hold the per-tab style values.
		 */
		public static class Menu
		{
			public static int selectedIndex = 0;
			public static boolean hidden = false;
			
			/**
			 * Tab1 to Tab4 repeat one shape with no shared base type, so a change to one tab's
			 * fields has to be repeated by hand in the other three and in clear().
			 */
			public static class Tab1
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textColorRes = -100 ;	
				public static int textSize = -100 ;
			}
			
			public static class Tab2
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textColorRes = -100 ;	
				public static int textSize = -100 ;
			}
			
			public static class Tab3
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textColorRes = -100 ;	
				public static int textSize = -100 ;
			}
			
			public static class Tab4
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textColorRes = -100 ;	
				public static int textSize = -100 ;
			}
		}
			
		/**
		 * BackwardImage and InquiryImage carry only the two background fields, while Backward and
		 * Title add textColor and textSize.
		 */
		public static class TitleBar
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
		
			public static class BackwardImage
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
			}
			
			public static class InquiryImage
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
			}
			
			public static class Backward
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
			
			public static class Title
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
		}
			
		/**
		 * The item-level background pair sits beside four text groups, each with the same four
		 * fields.
		 */
		public static class AdItem
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			
			public static class Title {
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
			
			public static class Desc
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
			
			public static class Points
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
			
			public static class AdType
			{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
		}		
	}

	/**
	 * Follows the AdList pattern: a background pair at each level, plus textColor and textSize
	 * wherever a text group appears.
	 */
	public static class AdDetail
	{
		public static int backgroundColor = -100 ;
		public static int background = -100 ;
		
		public static class Title {
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			public static int textColor = -100 ;
			public static int textSize = -100 ;
		}
		
		public static class Desc
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			public static int textColor = -100 ;
			public static int textSize = -100 ;
		}
		
		public static class Points
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			public static int textColor = -100 ;
			public static int textSize = -100 ;
		}
		
		public static class GotoButton
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			
			public static class Image{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
			}
			
			public static class Title {
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
		}
		
		public static class ConfirmButton
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			
			public static class Image{
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
			}
			
			public static class Title {
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
		}
		
		public static class ActionDesc
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			
			public static class Title {
				public static int backgroundColor = -100 ;
				public static int background = -100 ;
				public static int textColor = -100 ;
				public static int textSize = -100 ;
			}
		}
		
		/**
		 * Unlike GotoButton and ConfirmButton, CloseButton has only the background pair and no
		 * nested Image or Title.
		 */
		public static class CloseButton
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
		}
		
		public static class AdType
		{
			public static int backgroundColor = -100 ;
			public static int background = -100 ;
			public static int textColor = -100 ;
			public static int textSize = -100 ;
		}
	}
}
