/*
 * Lists the word categories offered in the game, each with a numeric code, a string resource for
 * its label and a bit mask of modes. findByCode and getCodes map between codes and constants,
 * getColes filters by mode, and sortItems orders a list by code.
 */
package app.game.setting;

import com.brivavex.games.namefamily.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum Category {

	// the last value is a bit mask of modes, matched in getColes
	Name(0, R.string.cols_name, 2+4),
	Family(1, R.string.cols_family, 1+2+4),
	GirlName(2, R.string.cols_girlName, 1),
	BoyName(3, R.string.cols_boyName, 1),
	Flower(4, R.string.cols_flower, 1+2+4),

	Plant(5, R.string.cols_plant, 0),
	Fruit(6, R.string.cols_fruit,	1),
	Vegetable(7, R.string.cols_vegetable, 0),

	City(8, R.string.cols_city, 1+2+4),
	PersianCity(9, R.string.cols_persianCity, 0),
	ForeignCity(10, R.string.cols_foreignCity, 0),

	Country(11, R.string.cols_country, 1+2+4),
	Movie(12, R.string.cols_movie, 1 + 2),
	Book(13, R.string.cols_book, 1 + 2),
	Things(14, R.string.cols_things, 1 + 2 + 4),
	Celebrities(15, R.string.cols_celebrities, 2),
	ActorName(16, R.string.cols_actorName, 1),
	SingerName(17, R.string.cols_singerName, 0),
	AthleteName(18, R.string.cols_athleteName, 1),

	Color(19, R.string.cols_color, 1+2),
	Organ(20, R.string.cols_organ,1),
	Animal(21, R.string.cols_animal, 0),
	FootballTeam(22, R.string.cols_footballTeam, 0),
	Sport(23, R.string.cols_sport, 0),


	Food(24, R.string.cols_food,2+4),
	Car(25, R.string.cols_car, 1 + 2 + 4),
	Job(26, R.string.cols_job, 1 + 2 + 4);

	private int code;
	private int name;
	/**
	 * Only the bits 1, 2 and 4 are used, and a value of 0 means the category matches no mode.
	 */
	private int modes;

	Category(int code, int name, int modes){
		this.code = code;
		this.name = name;
		this.modes = modes;
	}

	public int getCode()
	{
		return code;
	}

	public int getModes() {
		return modes;
	}

	public int getName() { return name; }

	public static Category findByCode(int code)
	{
		for(Category type : values())
		{
			// A linear scan over all constants; an unknown code falls through to null, so callers
			// must check for it.
			if(code == type.code)
				return type;
		}
		return null;
	}

	public static List<Integer> getCodes(){
		List<Integer> codes = new ArrayList<Integer>();
		for (Category c: Category.values()) {
			codes.add(c.code);
		}
		return codes;
	}

	public static List<Category> getColes(int mode) {
		List<Category> categories = new ArrayList<Category>();
		for (Category category : Category.values()) {
			// A category is kept when it shares any bit with mode. For example, mode 2 keeps Name
			// (6), Family (7) and Movie (3) but not GirlName (1), and mode 0 keeps nothing.
			if ((category.modes	& mode) > 0)
				categories.add(category);
		}
		return categories;
	}


	public static List<Category> sortItems(List<Category> selectedCategories) {

		// Sorts the given list in place in ascending code order and returns that same list, so the
		// list must support modification.
		Collections.sort(selectedCategories, new Comparator<Category>() {
			@Override
			public int compare(Category lhs, Category rhs) {
				if (lhs.getCode() < rhs.getCode())
					return -1;
				if (lhs.getCode() == rhs.getCode())
					return 0;
				return 1;
			}
		});
		return selectedCategories;
	}
}
