package cz.solrero.db;

import cz.solrero.application.DefaultApp;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.StringUtil;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Zajistuje modifikaci dotazu s ohledem na sortovani a filrovani atp.
 */
public class SQLBuilder implements Cloneable{

  private String selectPart = "";
  private String fromPart = "";
  private String wherePart = "";
  private String groupByPart = "";
  private String orderByPart = "";
  private boolean leftJoin = false;
  private DataSource dataSource = null;
  private static SQLBuilder defaultBuilder = null;

  public static SQLBuilder getDefaultBuilder(){
    if(defaultBuilder==null){
      defaultBuilder=createBuilder();
    }
    return defaultBuilder;
  }
  boolean allowSkipFunction=true;

    public void setAllowSkipFunction(boolean allow) {
      allowSkipFunction = allow;
    }

   @Override
   public Object clone(){
     SQLBuilder b;
     try {
       b=(SQLBuilder)super.clone();
     } catch (CloneNotSupportedException ex) {
       throw new InternalError(ex);
     }
     b.selectPart=selectPart;
     b.fromPart=fromPart;
     b.wherePart=wherePart;
     b.groupByPart=groupByPart;
     b.orderByPart=orderByPart;
     b.leftJoin=leftJoin;
     b.dataSource=dataSource;
     b.sortList=new ArrayList();
     for (int i = 0; i < sortList.size(); i++) {
       b.sortList.add(((String[]) sortList.get(i)).clone());
     }
     b.filterList=new ArrayList();
     for (int i = 0; i < filterList.size(); i++) {
       b.filterList.add(((ArrayList) filterList.get(i)).clone());
     }
     b.useReversePaging=isUseReversePaging();
     return b;
   }

  private ArrayList sortList = new ArrayList();
  private String defaultSortColumn = null;
  private String primaryKeyReversPagingColumn = null;
  private String[] defaultOrderingColumns = null;
  private ArrayList filterList = new ArrayList();

  protected final String SPACE = " ";
  protected final String KW_SELECT = "SELECT";
  protected final String KW_UPDATE = "UPDATE";
  protected final String KW_SET = "SET";
  protected final String KW_VALUES = "VALUES";
  protected final String KW_INSERT_INTO = "INSERT INTO";
  protected final String KW_DELETE = "DELETE";
  protected final String KW_FROM = "FROM";
  protected final String KW_WHERE = "WHERE";
  protected final String KW_GROUP_BY = "GROUP BY";
  protected final String KW_ORDER_BY = "ORDER BY";
  protected final String KW_FIRST = "FIRST";
  protected final String KW_SKIP = "SKIP";
  protected final String KW_SORT_UNSORTED = "UNSORTED";
  protected String KW_SORT_ASC = "ASC";
  protected String KW_SORT_DESC = "DESC";
  protected final String COUNT_ALL = "count(*)";
  protected final static String KW_COLLATE = " COLLATE ";

  private boolean orderedByPickList = false;
  private String obpForeignTable = null;
  private String obpOwnColumn = null;
  private String obpForeignColumn = null;
  private String obpForeignSortColumn = null;
  private int obpSortType = -1;
  private boolean useReversePaging = false;

  public static Object OTAZNIK = new Object();
  private boolean caseSensitiv = true;

  public void setLeftJoin(boolean leftJoin) {
    this.leftJoin = leftJoin;
  }

  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  public void setGroupByPart(String groupByPart) {
    this.groupByPart = groupByPart;
  }

  public void setSelectPart(String selectPart) {
    this.selectPart = selectPart;
  }

  public void setFromPart(String fromPart) {
    this.fromPart = fromPart;
  }

  public void setWherePart(String wherePart) {
    this.wherePart = wherePart;
  }

  public void setOrderByPart(String orderByPart) {
    this.orderByPart = orderByPart;
  }

  public void setDefaultSortColumn(String defaultSortColumn) {
    this.defaultSortColumn = defaultSortColumn;
  }

  public void setOrderedByPickList(boolean orderedByPickList) {
    this.orderedByPickList = orderedByPickList;
  }

  public void setUseReversePaging(boolean useReversePaging) {
    this.useReversePaging = useReversePaging;
  }

  public boolean allowSkipFunction(){
    return allowSkipFunction;
  }

  /**
   * Nastavi vychozi radici sloupec a pouzije ho zaroven jako primarni klic
   * a jediny vychozi radici sloupec pro zpetne strankovani.
   *
   * @param defaultSortColumn String vychozi radici sloupec
   */
  public void setUseReversePaging(String defaultSortColumn) {
    setDefaultSortColumn(defaultSortColumn);
    setUseReversePaging(defaultSortColumn, new String[] {defaultSortColumn});
  }

  /**
   * Nastavi sloupce pouzivane pro zpetne strankovani.
   *
   * @param primaryKeyReverseColumn String sloupec primarniho klice
   * @param defaultOrderingColumns String[] seznam radicich sloupcu dosazovanych
   * do ORDER BY
   */
  public void setUseReversePaging(String primaryKeyReverseColumn, String[] defaultOrderingColumns) {
    setPrimaryKeyReversePagingColumn(primaryKeyReverseColumn);
    setDefaultOrderingColumns(defaultOrderingColumns);
  }

  public void setPrimaryKeyReversePagingColumn(String column) {
    primaryKeyReversPagingColumn = column;
  }

  public String getPrimaryKeyReversePagingColumn() {
    return primaryKeyReversPagingColumn;
  }

  public void setDefaultOrderingColumns(String[] columnArray) {
    defaultOrderingColumns = columnArray;
  }

  public String[] getDefaultOrderingColumns() {
    return defaultOrderingColumns;
  }

  public boolean isLeftJoin() {
    return leftJoin;
  }

  public DataSource getDataSource() {
    return dataSource;
  }

  public String getGroupByPart() {
    return groupByPart;
  }

  public String getSelectPart() {
    return selectPart;
  }

  public String getFromPart() {
    return fromPart;
  }

  public String getWherePart() {
    return wherePart;
  }

  public String getOrderByPart() {
    return orderByPart;
  }

  public String getDefaultSortColumn() {
    return defaultSortColumn;
  }

  public boolean isOrderedByPickList() {
    return orderedByPickList;
  }

  public boolean isUseReversePaging() {
    return useReversePaging;
  }

  /**
   * Sets new collation for database (strings are being sortd according to the localle)
   * @param collation
   */
  public void setCollation(String collation){
    if(collation!=null && collation.trim().length()>0){
      KW_SORT_ASC="COLLATE "+collation+" ASC";
      KW_SORT_DESC="COLLATE "+collation+" DESC";
    }else{
      KW_SORT_ASC = "ASC";
      KW_SORT_DESC = "DESC";
    }
  }

  public static SQLBuilder createBuilder(int dbType) {
    if (dbType == 2) {
      return new MSSQLBuilder("", "", "", "", "");
    } else if (dbType == 3) {
      return new MySQLBuilder("", "", "", "", "");
    } else if (dbType == 4) {
      return new ODBCSQLBuilder("", "", "", "", "");
    }else if (dbType==5){
        return new PostgreSQLBuilder("","","","","");
    }
    else if (dbType==6){
        return new OracleSQLBuilder("","","","","");
    }
    return new SQLBuilder();

    }

    public static SQLBuilder createBuilder() {
        return createBuilder(DefaultApp.getConn().getDbType());
    }

  public static SQLBuilder createBuilder(String selectPart,
                                         String fromPart,
                                         String wherePart,
                                         String groupByPart,
                                         String orderByPart,
                                         int dbType
                                         ) {
    if (dbType == 2) {
      return new MSSQLBuilder(selectPart, fromPart, wherePart, groupByPart,
                              orderByPart);
    } else if (dbType == 3) {
      return new MySQLBuilder(selectPart, fromPart, wherePart, groupByPart,
                              orderByPart);
    } else if (dbType == 4) {
      return new ODBCSQLBuilder(selectPart, fromPart, wherePart, groupByPart,
                                orderByPart);
    }
    else if (dbType==5) {
        return new PostgreSQLBuilder(selectPart, fromPart, wherePart, groupByPart,
                              orderByPart);
    }
    else if (dbType==6) {
        return new OracleSQLBuilder(selectPart, fromPart, wherePart, groupByPart,
                              orderByPart);
    }
    return new SQLBuilder(selectPart, fromPart, wherePart, groupByPart,
                          orderByPart);
  }

  public static SQLBuilder createBuilder(String selectPart,
                                         String fromPart,
                                         String wherePart,
                                         String groupByPart,
                                         String orderByPart
  ) {
    return createBuilder(selectPart,fromPart,wherePart,groupByPart,orderByPart,DefaultApp.getConn().getDbType());
  }

  public SQLBuilder() {
    setCollation(SPConfigure.getConfig().getCommon("SQLBuilder.defaultCollation"));
  }

  public SQLBuilder(String selectPart, String fromPart, String wherePart,
                    String groupByPart, String orderByPart) {
    setCollation(SPConfigure.getConfig().getCommon("SQLBuilder.defaultCollation"));
    this.selectPart = selectPart;
    this.fromPart = fromPart;
    this.wherePart = wherePart;
    this.groupByPart = groupByPart;
    this.orderByPart = orderByPart;
  }

    public boolean parseQuery(String query) { return false;
  	}
  /**
   * Vrati sestaveny dotaz
   * @param ignoreAccents true = pri razeni ignorovat diakritiku
   * @return pole stringu obsahujicich dotaz
   */
  public String[] getQuery(boolean ignoreAccents) {
    return getQuery( -1, -1, ignoreAccents);
  }

  public String[] getQuery() {
    return getQuery( -1, -1, true);
  }

  public String[] getQueryWithoutOrderBy() {
    String query = buildSelectPart( -1, -1) + SPACE
        + buildFromPart() + SPACE
        + buildWherePart() + SPACE
        + buildGroupByPart();
    return new String[] {query};
  }

  public String[] getQuery(int length, int offset) {
    return getQuery(length, offset, true);
  }

  public String[] getQuery(int length, int offset, boolean ignoreAccents) {
    String query = "";
    query += buildSelectPart(length, offset) + SPACE
        + buildFromPart() + SPACE
        + buildWherePart() + SPACE
        + buildGroupByPart() + SPACE
        + buildOrderByPart(ignoreAccents);
    return new String[] {query};
  }

  public String[] getRowCountQuery() {
    /*Je-li Group by, renacist to jinak... Kdyz je pouze count z velkeho poctu, vraci
     to car(*) mista poctu sloupcu vracenych GroupBy... Takze zkusime jinou cestu, bohuzel
     pomalejsi - je dobre, kdyz je selectovany sloupec jen jeden.....*/
    if (groupByPart == null || groupByPart.trim().length() < 1) {
      //nemame groupBy
      String query = "";
      query += "SELECT " + COUNT_ALL + SPACE
          + buildFromPart() + SPACE
          + buildWherePart() + SPACE
          + buildGroupByPart();
      return new String[] {query};
    } else {
      String query = "SELECT " + COUNT_ALL + SPACE
          + "FROM";
      String[] selectParts = selectPart.split(",");
      Pattern p = Pattern.compile(".* AS .*");
      String selectPart = "";
      for (int i = 0; i < selectParts.length; i++) {
        Matcher m = p.matcher(selectParts[i]);
        if (i > 0) {
          selectPart += ", ";
        }
        if (m.matches()) {
          selectPart += selectParts[i];
        } else {
          selectPart += selectParts[i] + " AS G_ENEROVANY"+i;
        }
      }
      query +=
          "(SELECT " + selectPart + SPACE
          + buildFromPart() + SPACE
          + buildWherePart() + SPACE
          + buildGroupByPart() + ") AS TAB";
      return new String[] {query};
    }
  }

  /**
   * Vytvori sql tvar select casti dotazu.
   * @param length int kolik je pozadovano zaznamu
   * @param offset int od ktereho zaznamu
   * @return String
   */
  protected String buildSelectPart(int length, int offset) {
    String sp = "";
    sp += KW_SELECT + SPACE;

    if (length >= 0) {
      sp += KW_FIRST + SPACE + length + SPACE;
      if (offset >= 0) {
        sp += KW_SKIP + SPACE + offset + SPACE;
      }
    }
    sp += selectPart;
    return sp;
  }

  /**
   * Vraci true prave tehdy, kdyz existuje alespon jeden filtr.
   * @return boolean
   */
  protected boolean isFiltered() {
    for (int i = 0; i < filterList.size(); i++) {
      try {
        ArrayList al = (ArrayList) filterList.get(i);
        if (al != null && al.size() > 0) {
          return true;
        }
      } catch (Exception ex) {
        System.out.println("filterList.get(i) = " + filterList.get(i));
      }
    }
    return false;
  }

  /**
   * Vraci obsah where castiu dotazu, kdy jednotlive dvojice sloupce a hodnoty
   * budou spojeny AND a to tak, ze vysledny vyraz musi platit pro vsechny pary
   * @param columnNames pole nazvu vsech sloupcu
   * @param columnValues pole hodnot vsech sloupcu, pole ma musit byt stejne velke
   * jako pole namen sloupcu.
   * @return retezec, dosazi se doslovne do podminky WHERE
   */
  public static String getWherePart(String[] columnNames, Object[] columnValues) {
    String sql = "";
    boolean necoJizBylo = false;
    for (int i = 0; i < columnNames.length; i++) {
      if (necoJizBylo) {
        sql += " AND ";
      }
      sql += getWherePair(columnNames[i], columnValues[i]);
      necoJizBylo = true;
    }
    return sql;
  }

  /**
   * Vraci obsah where castiu dotazu, kdy jednotlive dvojice sloupce a hodnoty
   * budou spojeny operatorem OR a to tak, ze vysledny vyraz musi platit alespo
   * pro jeden z vyrazu
   * @param columnNames pole nazvu vsech sloupcu
   * @param columnValues pole hodnot vsech sloupcu, pole ma musit byt stejne velke
   * jako pole namen sloupcu.
   * @return retezec, dosazi se doslovne do podminky WHERE
   */
  public static String getWherePartDisjunction(String[] columnNames,
                                               Object[] columnValues) {
    String sql = "";
    boolean first = true;
    for (int i = 0; i < columnNames.length; i++) {
      if (!first) {
        sql += " OR ";
      }
      sql += getWherePair(columnNames[i], columnValues[i]);
      first = false;
    }
    return sql;
  }

  public static String getIndexName(String tableName, String indexName){
    if(indexName==null) throw new NullPointerException("indexName");
    if(tableName==null){
      return indexName;
    }
    return tableName+"_"+indexName;
  }

  public boolean indexExists(Connection connection,String tableName,String indexName) throws SQLException{
    return indexExists(connection.getLowConnection(),tableName,indexName);
  }

  public boolean indexExists(java.sql.Connection connection,String tableName,String indexName) throws SQLException{
    if(connection==null) throw new NullPointerException("connection");
    if(tableName==null) throw new NullPointerException("tableName");
    if(indexName==null) throw new NullPointerException("indexName");
    indexName=getIndexName(tableName,indexName);
    DatabaseMetaData dmd=connection.getMetaData();

    ResultSet rs=dmd.getIndexInfo(null,null,tableName,false,true);
    while(rs.next()){
      String name=rs.getString("INDEX_NAME");
      if(indexName.equals(name)){
        rs.close();
        return true;
      }
    }
    rs.close();
    return false;
  }

  /**
   * Vraci vysledek where castiu dotazu, vestaveneho ze starych dotazu ulozenych do
   * wherePart a novych dotazu ulozenych do filterList.
   * @return retezec, dosazi se doslovne do podminky WHERE
   */
  public String buildWherePart() {

    if ( (wherePart != null && wherePart.length() > 0) || isFiltered()) {
      String navrat = KW_WHERE;
      boolean firstTime = true;

      if (wherePart != null && wherePart.length() > 0) {
        navrat += " (" + wherePart + ")";
        firstTime = false;
      }
      for (int j = 0; j < filterList.size(); j++) {
        ArrayList fl = (ArrayList) filterList.get(j);
        for (int i = fl.size() - 1; i >= 0; i--) {
          navrat += (firstTime ? SPACE : " AND ");
          navrat += "(" + (String) fl.get(i) + ")";
          firstTime = false;
        }
      }
      return navrat;
    }
    return "";
  }


  /**
   * Stejne jako buildWherePart(), parametr skip se nepouziva.
   * @param skip int
   * @return retezec, dosazi se doslovne do podminky WHERE
   */
  public String buildWherePart(int skip) {
    return buildWherePart();
  }

  protected String buildGroupByPart() {
    if (groupByPart != null && groupByPart.trim().length() > 0) {
      return KW_GROUP_BY + SPACE
          + groupByPart;
    }
    return "";
  }

  public String buildReverseOrderByPart() {
    return buildOrderByPart(true, true);
  }

  public String buildReverseOrderByPart(boolean ignoreAccents) {
    return buildOrderByPart(true, ignoreAccents);
  }

  public String buildOrderByPart() {
    return buildOrderByPart(true);
  }

  public String buildOrderByPart(boolean ignoreAccents) {
    return buildOrderByPart(false, ignoreAccents);
  }

    protected String getCollatedColumnName(String columnName) {
        if (getDataSource()==null) return columnName;
        Column col=getDataSource().getColumn(columnName);
        if (col==null) return columnName;
        if (col.getColumnClass() == String.class) {
            String collate=SPConfigure.getConfig().get("collate");
            if (collate!=null) {
                return columnName+" collate "+collate;
            }
        }
        return columnName;
    }

  /**
   * same as buildOrderByPart(boolean ignoreAccents) with extra parameter reverse.
   *
   * @param reverse boolean true - reverses the type of sorting
   * @param ignoreAccents boolean
   * @return String
   */
  public String buildOrderByPart(boolean reverse, boolean ignoreAccents) {

    String REVERSE_SENSITIVE_SORT_ASC = reverse ? KW_SORT_DESC : KW_SORT_ASC;
    String REVERSE_SENSITIVE_SORT_DESC = !reverse ? KW_SORT_DESC : KW_SORT_ASC;
    //pokud nejsou definovangy order by part, orderByList, defaultni sloupce pro razeni ani pickList, nebudem nic razit.
    if ( (orderByPart != null && orderByPart.length() > 0) || sortList.size() > 0
        || (getDefaultOrderingColumns() != null) || isOrderedByPickList()) {
      String navrat = KW_ORDER_BY;
      boolean firstTime = true;

      if (isOrderedByPickList()) {
        navrat += " T2." + obpForeignSortColumn+getCollation(true,false)+ " "+ (obpSortType==2?REVERSE_SENSITIVE_SORT_DESC: REVERSE_SENSITIVE_SORT_ASC);
        if (getDefaultOrderingColumns()!=null) {
          for (int i = 0; i < getDefaultOrderingColumns().length; i++) {
            String col="T1."+getDefaultOrderingColumns()[i];
            navrat+=","+col + " " + REVERSE_SENSITIVE_SORT_ASC;
          }
        }
        firstTime = false;
      }

      for (int i = 0; i < sortList.size(); i++) {
        String[] sortPart = (String[]) sortList.get(i);
        if (!sortPart[1].equals(KW_SORT_UNSORTED)) {
          String sortOrder = sortPart[1].equals(KW_SORT_ASC) ?
              REVERSE_SENSITIVE_SORT_ASC : REVERSE_SENSITIVE_SORT_DESC;
          String columnName =  sortPart[2]!=null?sortPart[2]:sortPart[0];
          String pureColumnName = columnName.substring(columnName.lastIndexOf(".") + 1);

          if (orderByPart == null || !orderByPart.contains(pureColumnName)) {
            navrat += (firstTime ? SPACE : ",");
            if(caseSensitiv && i<1) {
              navrat+=getCollatedColumnName(columnName) + getCollation(true, false);
            }
            else{
              navrat+=getCollatedColumnName(columnName);
            }
            navrat += " " + sortOrder;
            firstTime = false;
          }
          if (!firstTime && getDefaultOrderingColumns() != null) {
            for (int j = 0; j < getDefaultOrderingColumns().length; j++) {
              String defaultColumn = getDefaultOrderingColumns()[j];
              defaultColumn = defaultColumn.substring(defaultColumn.lastIndexOf(".") + 1);
              if (!navrat.toUpperCase().contains(defaultColumn.toUpperCase())) {
                String col = getDefaultOrderingColumns()[j];
                navrat += "," + col + " " + sortOrder;
              }
              firstTime = false;
            }
            break;
          }
        }
      }
      if (orderByPart != null && orderByPart.length() > 0) {
        navrat += (firstTime ? SPACE : ",") + orderByPart;
      }
      if (firstTime && getDefaultOrderingColumns() != null) {
        navrat += (orderByPart != null && orderByPart.length() > 0) ? "," : " ";

        for (int i = 0; i < getDefaultOrderingColumns().length; i++) {
          String col = getDefaultOrderingColumns()[i];
          if(i>0) {
            navrat+=",";
          }
          navrat += col + " " + REVERSE_SENSITIVE_SORT_ASC;
          firstTime = false;
        }

      }
      return navrat;
    }
    return "";
  }

  public String buildFromPart() {
    if (!isOrderedByPickList()) {
      return KW_FROM + SPACE
          + fromPart;
    }
    System.out.println("SQLBuilder.buildFromPart() "+obpOwnColumn);
    return KW_FROM + SPACE
        + fromPart + " T1" + SPACE
        + "LEFT JOIN" + SPACE
        + obpForeignTable + " T2" + SPACE
        + "ON" + SPACE
        + "T2." + obpForeignColumn + SPACE + "=" + SPACE + "T1." + obpOwnColumn;
  }

  protected String getCreateGeneratorQuery(String generatorName) {
    return "CREATE GENERATOR " + generatorName;
  }


  /**
   * Vraci vygenerovanou hodnotu z daneho generatoru
   *
   * @return Integer
   */
  public Integer genId(String generatorName) {
    Integer retVal = null;
    try {
      ResultSet rs = DefaultApp.getConn().executeSQL(getNextSequenceValueQuery(
          generatorName));
      if (rs.next()) {
        retVal = new Integer( (int) rs.getLong(1));
      }
    }catch(Exception ex){
      try {
        DefaultApp.getConn().executeSQL(getCreateGeneratorQuery(generatorName));

        ResultSet rs=DefaultApp.getConn().executeSQL(getNextSequenceValueQuery(generatorName));
        if(rs!=null && rs.next()){
        Integer repeated=new Integer((int)rs.getLong(1));
        if(repeated!=null) retVal=repeated;
      }

    }catch(Exception ex2){
          ex.printStackTrace();
          ex2.printStackTrace();
    }
    }
    return retVal;
  }
    /**
     * Vraci vyraz pro dalsi hodnotu generatoru aktualniho sloupce
     *
     * @param c Column
     * @return String
     */
    public String getNextSequenceValue(Column c) {
        if (c.getSequenceName()==null) return getNextSequenceValue(generatorName(c));
        return getNextSequenceValue(c.getSequenceName());
    }

    public String generatorName(Column c) {
        return "SEQ_"+c.getColumnTabulka()+"_"+c.getColumnName();
    }

  /**
   * Vraci vyraz pro dalsi hodnotu daneho generatoru
   *
   * @param generatorName String
   * @return String
   */
  public String getNextSequenceValue(String generatorName) {
    return "gen_id(" + generatorName + ",1)";
  }

    /**
     * Vraci dotaz pro ziskání dalsi hodnoty z daneho generatoru
     *
     * @param c Column
     * @return String
     */
    public String getNextSequenceValueQuery(Column c) {
        return getNextSequenceValueQuery(c.getSequenceName() == null ? generatorName(c) : c.getSequenceName());
    }

    /**
     * Vraci dotaz pro ziskání dalsi hodnoty z daneho generatoru
     *
     * @param generatorName String
     * @return String
     */
    public String getNextSequenceValueQuery(String generatorName) {
        return KW_SELECT + SPACE + getNextSequenceValue(generatorName) + SPACE
                + "FROM" + SPACE + "rdb$database";
    }

  /**
   * Vraci pole nazvu sloupcu, ktere jsou ve where casti porovnavany s danym sloupcem.
   * @param forColumn Column sloupec, ktery je nadrazeny ostatnim
   * (odpovida klicum, kdy se on sam rovna nejakemu vyrazu, jehoz
   * sloupce jsou hledany
   * @return pole sloupcu, na prvnim miste je samotny sloupec
   */
  public String[] getDependColumnsName(Column forColumn) {
    if (forColumn == null) {
      return new String[0];
    }
    String whereCast = wherePart.toLowerCase();
    ArrayList navrat = new ArrayList();
    int index = -1;
    if (forColumn.getColumnTabulka() != null && forColumn.getColumnName() != null) {
      index = whereCast.indexOf(forColumn.getColumnTabulka().toLowerCase() + '.' + forColumn.getColumnName().
                                toLowerCase() + '=');
    }
    if (index < 0 && forColumn.getColumnName() != null) {
      index = whereCast.indexOf(forColumn.getColumnName().toLowerCase() + '=');
    }
    while (index >= 0) {
      //nasel jsem vztah.... jde o to ze porad prochazet whereCast a hledat ty sloupce.
      int rovnitkoIndex = whereCast.indexOf('=', index);
      int konecIndex = whereCast.indexOf(' ', rovnitkoIndex + 1);
      if (whereCast.indexOf(')', rovnitkoIndex + 1) >= 0
          && (whereCast.indexOf(')', rovnitkoIndex + 1) < konecIndex || konecIndex < 0)) {
        konecIndex = whereCast.indexOf(')', rovnitkoIndex + 1);
      }
      String sloupec = "";
      if (konecIndex >= 0) {
        sloupec = whereCast.substring(rovnitkoIndex + 1, konecIndex);
        whereCast = whereCast.substring(konecIndex);
      } else {
        sloupec = whereCast.substring(rovnitkoIndex + 1);
        whereCast = "";
      }
      navrat.add(sloupec.toLowerCase().trim());
      //hledej dal....
      index = -1;
      if (forColumn.getColumnTabulka() == null) {
        forColumn.setColumnTabulka("");
      }
      index = whereCast.indexOf(forColumn.getColumnTabulka().toLowerCase() + '.' + forColumn.getColumnName().
                                toLowerCase() + '=');
      if (index < 0) {
        index = whereCast.indexOf(forColumn.getColumnName().toLowerCase() + '=');
      }
    }
    String[] ret = new String[navrat.size() + 1];
    for (int i = 0; i < navrat.size(); i++) {
      ret[i + 1] = (String) navrat.get(i);
    }
    ret[0] = forColumn.getColumnTabulka() + '.' + forColumn.getColumnName();
    return ret;
  }

  /**
   * Vraci cast selectPart, rozdelenou carkami.
   * Jen pro pouziti v getDefaultColumnCaption
   * @param index int index casti selectPartu od zacatku - jsou cislovany od 0 - nemusi sedet s indexem sloupce
   * @return String pozadovana cast
   */
  public String getPartOfSelectPart(int index) {
    if(selectPart.trim().toLowerCase().equals("*")){
      return "";
    }
    String[] casti = selectPart.split(",");
    if (casti != null && casti.length > index) {
      String cast = casti[index].trim();
      if (cast.toLowerCase().startsWith("distinct ")) {
        cast = cast.substring("distinct ".length()).trim();
      }
      return cast;
    }
    return "";
  }

  /**
   * Vraci cast fromPart, rozdelenou carkami.
   * @param index int index casti fromPartu od zacatku - jsou cislovany od 0
   * @return String pozadovana cast
   */
  public String getPartOfFromPart(int index) {
    String[] casti = fromPart.split(",");
    if (casti != null && casti.length > index) {
      return casti[index].trim();
    }
    return "";
  }

  /**
   * getColumnName
   *
   * @param index int
   * @return String
   */
  public String getColumnName(int index) {
    String celaCast = getPartOfSelectPart(index);
    if (celaCast.length() <= 0) {
      return "";
    }
    //vytahne zustatek po prvni mezere - cely nazev sloupce
    int mezera = celaCast.indexOf(' ');
    if (mezera >= 0) {
      celaCast = celaCast.substring(0, mezera);
    }
    //kdyz ma funkce za sebou jesate zav. zavorku, je treba ji vycist
    if (celaCast.matches(".*\\(.*\\).*")) {
      int lb = celaCast.lastIndexOf('(');
      int rb = celaCast.indexOf(')');
      celaCast = celaCast.substring(lb + 1, rb);
    }

    //odstrani prefix tabulky - vse pred posledni teckou
    int tecka = celaCast.lastIndexOf('.');
    if (tecka >= 0) {
      celaCast = celaCast.substring(tecka + 1);
    }
    if(celaCast!=null && celaCast.equals("*")){return null;}
    return celaCast;
  }

  /**
   * Vraci alias daneho sloupce. Jen z danych informaci nezjistitelne.
   * @param index int index
   * @return String alias, v teto tride vzdy prazdny retezec
   */
  public String getColumnAlias(int index) {
    return "";
  }

  /**
   * Vraci alias daneho sloupce. Jen z danych informaci nezjistitelne.
   * @param columnName String nazev hledaneho sloupce
   * @return String alias, nebo null, pokud neexistuje takovy sloupec nebo zadny alias neexistuje
   */
  public String getColumnAlias(String columnName) {
    return null;
  }

  /**
   * Vraci pro dany sloupec nejlepsi dostupne [natiskovat v hlavicce tabulky].
   * @param index int
   * @return String
   */
  public String getDefaultColumnCaption(int index) {
    String caption = getColumnAlias(index);
    if (caption != null && caption.length() > 0) {
      return caption;
    }
    return getColumnName(index);
  }

  /**
   * Vraci alias dane tabulky. Jen z danych informaci nezjistitelne.
   * @param index int index
   * @return String alias, v teto tride vzdy prazdny retezec
   */
  public String getTableAlias(int index) {
    return "";
  }

  /**
   * Vraci alias dane tabulky. Jen z danych informaci nezjistitelne.
   * @param tableName String nazev tabulky
   * @return String alias, nebo null, pokud neexistuje takova tabulka nebo zadny alias neexistuje
   */
  public String getTableAlias(String tableName) {
    return null;
  }

  /**
   * getColumnTabulka
   *
   * @param index int
   * @return String
   */
  public String getTableName(int index) {
    String celaCast;
    String nazev = "";
    if (fromPart.indexOf(',') < 0) {
      //je to jen jedna vec...
      nazev = fromPart.trim();
    } else {
      celaCast = getPartOfSelectPart(index);
      if (celaCast.length() <= 0) {
        return "";
      }
      //vytahne zustatek po prvni mezere - cely nazev sloupce
      int mezera = celaCast.indexOf(' ');
      if (mezera >= 0) {
        celaCast = celaCast.substring(0, mezera);
      }
      //kdyz ma funkce za sebou jesate zav. zavorku, je treba ji vycist
      if (celaCast.matches(".*\\(.*\\).*")) {
        int lb = celaCast.lastIndexOf('(');
        int rb = celaCast.indexOf(')');
        celaCast = celaCast.substring(lb + 1, rb);
      }
      //vytahne odzadu po posledni tacku
      int tecka = celaCast.lastIndexOf('.');
      if (tecka < 0) {
        return null;
      }
      nazev = celaCast.substring(0, tecka);
      //vytahne odzadu po posledni tacku
      tecka = nazev.lastIndexOf('.');
      if (tecka >= 0) {
        nazev = nazev.substring(tecka + 1);
      }
    }
    return nazev;
  }

  /**
   * Vraci datum ve tvaru pro SQL dotaz
   * @param datum Date
   * @return String
   */
  public String getSQLDateFormat(Date datum) {
    String dateString = null;
    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
    dateString = df.format(datum);
    if (datum instanceof Datetime) {
      String hours = String.valueOf(datum.getHours());
      if (hours.length() < 2) {
        hours = "0" + hours;
      }
      String minutes = String.valueOf(datum.getMinutes());
      if (minutes.length() < 2) {
        minutes = "0" + minutes;
      }
      String seconds = String.valueOf(datum.getSeconds());
      if (seconds.length() < 2) {
        seconds = "0" + seconds;
      }
      dateString += " " + hours + ":" + minutes + ":" + seconds;
    }

    return "'" + dateString + "'";
  }

  /**
   * Vraci datum ve tvaru ISO 'yyyy-MM-dd' (Datetime 'yyyy-MM-dd HH:mm:ss'), ktery databaze cte
   * bez ohledu na jazyk
   */
  protected static String getISODateFormat(Date datum) {
    return "'" + new SimpleDateFormat(datum instanceof Datetime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(datum) + "'";
  }

  /**
   * Vraci datum jako escape JDBC/ODBC {d '...'} (Datetime {ts '...'}); cte jej ODBC i MSSQL
   * pri jakemkoliv nastaveni jazyka
   */
  protected static String getEscapeDateFormat(Date datum) {
    return "{" + (datum instanceof Datetime ? "ts " : "d ") + getISODateFormat(datum) + "}";
  }

  public static String getRozsahDatumWhereCast(Date dateOd, Date dateDo,String columnName) {
    return getRozsahDatumWhereCast(dateOd, dateDo,columnName, null);
  }

  public static String getRozsahDatumWhereCast(Date dateOd, Date dateDo,String columnName,
                                              String prefixForQuery) {
    Calendar time1 = null;
    if (dateOd != null) {
      time1 = Calendar.getInstance();
      time1.setTime(dateOd);
      time1.set(Calendar.HOUR_OF_DAY, 0);
      time1.set(Calendar.MINUTE, 0);
      time1.set(Calendar.SECOND, 0);
    }

    Calendar time2 = null;
    if (dateDo != null) {
      time2 = Calendar.getInstance();
      time2.setTime(dateDo);
      time2.set(Calendar.HOUR_OF_DAY, 0);
      time2.set(Calendar.MINUTE, 0);
      time2.set(Calendar.SECOND, 0);
      time2.add(Calendar.DATE, 1);
    }
     String where = null;
    if(prefixForQuery!=null && !prefixForQuery.isEmpty()){
      columnName=prefixForQuery+"."+columnName;
    }
    if (time1 != null && time2 != null) {
      where = columnName+">=" +
          SQLBuilder.getSQLValueFormat(time1.getTime()) + " AND ";
      where += columnName+"<" +
          SQLBuilder.getSQLValueFormat(time2.getTime());
    } else if (time1 != null && time2 == null) {
      where = columnName+">=" +
          SQLBuilder.getSQLValueFormat(time1.getTime());
    } else if (time1 == null && time2 != null) {
      where = columnName+"<" +
          SQLBuilder.getSQLValueFormat(time2.getTime());
    }
    return where;
  }

  public static void main(String[] args){
    System.err.println(getRozsahDatumWhereCast(new Date(),new Date()));
  }

  public static String getRozsahDatumWhereCast(Date dateOd, Date dateDo) {
    return getRozsahDatumWhereCast(dateOd,dateDo,"P000_DATUM");
  }

  public static String getRozsahDatumWhereCast(Date date,String columnName) {
    Calendar time=Calendar.getInstance();
    time.setTime(date);
    Calendar time1 =(Calendar)time.clone();
    return getRozsahDatumWhereCast(time1.getTime(),time.getTime(),columnName);
  }

  public static String getRozsahDatumWhereCast(Date date) {
    return getRozsahDatumWhereCast(date, "P000_DATUM");
  }

  /**
   * Returns current local time
   * @param useTime if true, time is not reset to 00:00:00
   * @return
   */
  public static Date getNow(boolean useTime){
    Calendar cal=Calendar.getInstance();
    if(useTime==false){
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND,0);
    }
    return cal.getTime();
  }

  public static String getSQLValueFormat(Object value) {
    if (value == null) {
      return "NULL";
    } else if (value == SQLBuilder.OTAZNIK) {
      return "?";
    } else if (value instanceof Date) {
      return SQLBuilder.createBuilder().getSQLDateFormat( (Date) value);
    } else if (value.getClass().equals(String.class)) {
      String valStr = ( (String) value).trim().replaceAll("'","''");
      return "'" + valStr + "'";
    } else {
      return value.toString();
    }

  }

  /**
   * Vraci dvojice sloupec + hodnota, oddelene rovnitkem
   * @param colName String jmeno sloupce
   * @param value Object libovolna hodnota
   * @return String vysledek vyrazu primo pro splneni podminky where
   */
  public static String getWherePair(String colName, Object value) {
    return getWherePair(colName, value, false);
  }

  /**
   * Vraci dvojice sloupec + hodnota, oddelene rovnitkem
   * @param colName String jmeno sloupce
   * @param value Object libovolna hodnota
   * @param pridejPrefix boolean true = jmeno sloupce je prefixnuto T1. pro dotazy s join
   * @return String vysledek vyrazu primo pro splneni podminky where
   */
  public static String getWherePair(String colName, Object value,boolean pridejPrefix) {
    String pair = "";
    if(pridejPrefix){
      pair="T1."+colName;
    }else{
      pair=colName;
    }
    if (value==null) pair+=" IS NULL";
    else pair += "=" + getSQLValueFormat(value);
    return pair;
  }

  /**
   * Vraci podminku, ze hodnota lezi mezi hodnotami dvou sloupcu
   * @param colNameOne String jmeno sloupce dolni meze
   * @param colNameTwo String jmeno sloupce horni meze
   * @param value Object libovolna hodnota
   * @return String vysledek vyrazu primo pro splneni podminky where
   */
  public static String getWhereBetweenPair(String colNameOne,String colNameTwo, Object value) {
    return getSQLValueFormat(value) + " BETWEEN " + colNameOne + " AND " + colNameTwo;
  }

  /**
   * Vraci dvojice sloupec + hodnota, oddelene operatorem <> nebo podminku IS NOT NULL
   * @param colName String jmeno sloupce
   * @param value Object libovolna hodnota
   * @return String vysledek vyrazu primo pro splneni podminky where
   */
  public static String getNotWherePair(String colName, Object value) {
    String pair = "";
    pair = colName;
    if (value==null) pair+=" IS NOT NULL";
    else pair += "<>" + getSQLValueFormat(value);
    return pair;
  }

    /**
     * Vraci dvojice sloupec LIKE hodnota, pro null hodnotu podminku IS NULL.
     * @param colName String jmeno sloupce
     * @param value Object libovolna hodnota
     * @return String vysledek vyrazu primo pro splneni podminky where
     */
    public static String getWhereLikePair(String colName, String value) {
        String pair = "";
        pair = colName;
        if (value == null) {
            pair += " IS NULL";
        } else {
            pair += " LIKE " + getSQLValueFormat(value);
        }
        return pair;
    }

    /**
     * Vraci dvojice sloupec NOT LIKE hodnota bez ohledu na velikost pismen.
     * @param colName String jmeno sloupce
     * @param value Object dana hodnota
     * @return String vysledek vyrazu primo pro splneni podminky where
     */
    public static String getNotWhereLikePairInsensitive(String colName, String value) {
        String pair = "";
        pair = "LOWER(" + colName+")";
        if(value == null) {
            pair = pair + " IS NOT NULL";
        }else {
            pair = pair + " NOT LIKE LOWER(" + getSQLValueFormat(value)+")";
        }
        return pair;
    }

    /**
     * Default collation if dbEncoding is WIN1250
     * @return
     */
    protected String getCollation(boolean ignoreCase, boolean ignoreAccents){
        String collation="";
        if("WIN1250".equals(DefaultApp.getConn().getDbEncoding())){
            String collation_type=null;
            if(ignoreCase && ignoreAccents){
                collation_type="WIN_CZ_CI_AI"; //default ignores case and accents
            }else{
                if(ignoreAccents && !ignoreCase){
                    System.err.println("Na Firebirdu neni mozne ignorovat diakritiku bez toho, aby nebyla zaroven ignorovana velikost pismen, ignoruji oboji");
                    collation_type="WIN_CZ_CI_AI"; //default ignores case and accents
                }else{
                    if(ignoreCase && !ignoreAccents){
                        collation_type="WIN_CZ";
                    }else{
                        collation_type="PXW_CSY";
                    }
                }
            }
            if (collation_type!=null) {
                collation = KW_COLLATE + collation_type;
            }
        }
        return collation;
    }

    /**
     * Vraci dvojice sloupec LIKE hodnota, pripadne bez ohledu na velikost pismen
     * a diakritiku.
     *
     * @param colName String jmeno sloupce
     * @param value Object libovolna hodnota
     * @return String vysledek vyrazu primo pro splneni podminky where
     */
    public String getWhereLikePair(String colName, String value, boolean ignoreCase,
                                   boolean ignoreAccents) {
        if (value == null || (value!=null && value.isEmpty())) {
            return getWhereLikePair(colName, value);
        }
        if (!ignoreCase && !ignoreAccents){
            return getWhereLikePair(colName, value);
        }
        String collation="";
        String upper="";
        if(ignoreAccents){
            collation=getCollation(ignoreCase,ignoreAccents);
        }
        if(ignoreCase){
            upper="UPPER";
        }
        return upper + "(" + colName.toUpperCase() + collation + ")" +
            " LIKE " +upper+"("+ getSQLValueFormat(value)+collation+")";

    }

    /**
     * Vrati dvojice sloupec LIKE hodnota, pripadne bez ohledu na velikost pismen.
     *
     * @param colName String jmeno sloupce
     * @param value Object libovolna hodnota
     * @return String vysledek vyrazu primo pro splneni podminky where
     */
    public static String getWhereLikePair(String colName, String value, boolean ignoreCase) {
        if (value == null || (value!=null && value.isEmpty())) {
            return getWhereLikePair(colName, value);
        }
        if (!ignoreCase) {
            return getWhereLikePair(colName, value);
        }

        String upper = "";
        if (ignoreCase) {
            upper = "UPPER";
        }
        return upper + "(" + colName.toUpperCase() + ")" +
                " LIKE " + upper + "(" + getSQLValueFormat(value) + ")";

    }

  /**
   * Vraci dvojice sloupec = hodnota pro SET cast prikazu UPDATE
   * Apostrof 's nahrazuje 2 krat
   * @param colName String jmeno sloupce
   * @param value Object libovolna hodnota
   * @return String
   */
  public static String getSetPair(String colName, Object value) {
    String pair = "";
    pair = colName;
    if(value==null){
      pair+=" = NULL";
    }else{
    pair += " = "+getSQLValueFormat(value);
    }
    return pair;
  }

  /**
   * Vygeneruje update retezec
   * @param tableName String
   * @param column String
   * @param value Object
   * @param condColumns String[]
   * @param condValues Object[]
   * @return String
   */
  public String buildUpdate(String tableName, String column, Object value,
                           String[] condColumns, Object[] condValues) {
    String updateSQL = KW_UPDATE + SPACE + tableName + SPACE + KW_SET + SPACE
        + column + "=" + getSQLValueFormat(value);
    if (condColumns != null && condColumns.length > 0) {
      updateSQL += " WHERE ";
      for (int i = 0; i < condColumns.length; i++) {
        updateSQL += SQLBuilder.getWherePair(condColumns[i], condValues[i]);
        if (i < condColumns.length - 1) {
          updateSQL += " AND ";
        }
      }
    }
    return updateSQL;
  }

  /**
   * Vygeneruje insert retezec
   * @param tableName String
   * @param sloupce String[]
   * @param hodnoty Object[]
   * @return String
   */
  public String buildInsert(String tableName, String[] sloupce, Object[] hodnoty) {
    String sql = KW_INSERT_INTO + SPACE + tableName;
    String cols = "";
    String vals = "";
    sql += "(";
    boolean firstCol = true;
    for (int i = 0; i < sloupce.length; i++) {
      //To bude chtit asi najic v hodnotach to, ze se dosadí X za sloupec, ktery je autoincrement
      boolean mamHodnotu = false;

      if (hodnoty[i] == null && getDataSource() != null) {
        Column c = getDataSource().getColumn(sloupce[i]);
        if (c != null && c.isSequence()) {
          //toto je auto-inkrementni sloupec
          if (!firstCol) {
            vals += ",";
          }
          vals += getNextSequenceValue(c);
          mamHodnotu = true;
        }
      }


      if (!mamHodnotu && hodnoty[i] != null) {
        if (!firstCol) {
          vals += ",";
        }
        vals += getSQLValueFormat(hodnoty[i]);
        mamHodnotu = true;
      }
      if (mamHodnotu) {
        if (!firstCol) {
          cols += ",";
        } else {
          firstCol = false; //nebudem escapovat carku
        }
        cols += sloupce[i];
        if (sloupce[i] == null || sloupce[i].length() == 0) {
          return null;
        }
      }
    }
    sql +=
        cols + ")" + SPACE + KW_VALUES + SPACE + "(" + vals + ")";
    return sql;
  }

  public String prepareInsert(String tableName, String[] sloupce,
                              Object[] hodnoty,
                              ArrayList pouziteIndexyHodnot) {
    String sql = KW_INSERT_INTO + SPACE + tableName;
    String cols = "";
    String vals = "";
    sql += "(";
    pouziteIndexyHodnot.clear();
    boolean firstCol = true;
    for (int i = 0; i < sloupce.length; i++) {
      //To bude chtit asi najic v hodnotach to, ze se dosadí X za sloupec, ktery je autoincrement
      boolean mamHodnotu = false;

      if (hodnoty[i] == null && getDataSource() != null) {
        Column c = getDataSource().getColumn(sloupce[i]);
        if (c != null && c.isSequence()) {
          //toto je auto-inkrementni sloupec
          if (!firstCol) {
            vals += ",";
          }
          vals += getNextSequenceValue(c);
          mamHodnotu = true;
        }
      }

      if (!mamHodnotu && hodnoty[i] != null) {
        if (!firstCol) {
          vals += ",";
        }
        vals += "?";
        pouziteIndexyHodnot.add(new Integer(i));
        mamHodnotu = true;
      }
      if (mamHodnotu) {
        if (!firstCol) {
          cols += ",";
        } else {
          firstCol = false; //nebudem escapovat carku
        }
        cols += sloupce[i];
      }
    }
    sql +=
        cols + ")" + SPACE + KW_VALUES + SPACE + "(" + vals + ")";
    return sql;
  }

  /**
   * Vytvori update sql z hodnot v hodnoty a sloupce
   * @param tableName String
   * @param sloupce String[]
   * @param hodnoty Object[]
   * @param whereSloupce String[]
   * @param whereHodnoty Object[]
   * @return String
   */
  public String buildUpdate(String tableName, String[] sloupce,
                            Object[] hodnoty,
                            String[] whereSloupce, Object[] whereHodnoty) {
    return buildUpdate(tableName, sloupce, hodnoty,
                       getWherePart(whereSloupce, whereHodnoty));
  }

  public String buildUpdate(String tableName, String[] sloupce,
                            Object[] hodnoty,
                            String whereClause) {
    String sql = KW_UPDATE + SPACE + tableName + SPACE + KW_SET;
    boolean firstTime = true;
    for (int i = 0; i < sloupce.length; i++) {
      if (sloupce[i] != null) {
        String upPart = "";
        if (hodnoty[i] != null) {
          upPart = getWherePair(sloupce[i],
                                hodnoty[i]);
        } else {
          upPart = sloupce[i] + "=NULL";
        }
        if (!firstTime) {
          sql += ", ";
        } else {
          sql += " ";
          firstTime = false;
        }
        sql += upPart;
      }
    }
    if (whereClause != null) {
      sql += " WHERE ";
      sql += whereClause;
    }
    return sql;
  }

  public String prepareUpdate(String tableName, String[] sloupce,
                              ArrayList pouziteIndexyHodnot,
                              String[] whereSloupce, Object[] whereHodnoty) {
    String sql = KW_UPDATE + SPACE + tableName + SPACE + KW_SET;
    boolean firstTime = true;
    pouziteIndexyHodnot.clear();
    for (int i = 0; i < sloupce.length; i++) {
      if (sloupce[i] != null) {
        String upPart = sloupce[i] + " = ?";
        pouziteIndexyHodnot.add(new Integer(i));
        if (!firstTime) {
          sql += ", ";
        } else {
          sql += " ";
          firstTime = false;
        }
        sql += upPart;
      }
    }
    sql += " WHERE ";
    sql += getWherePart(whereSloupce, whereHodnoty);

    return sql;

  }

  /**
   * Vygeneruje delete sql z jeho atributu a parametru
   * @param tableName String
   * @param sloupce String[]
   * @param hodnoty Object[]
   * @return String
   */
  public String buildDelete(String tableName, String[] sloupce,
                            Object[] hodnoty) {
    String sql = KW_DELETE + SPACE + KW_FROM + SPACE + tableName;
    if (sloupce != null && sloupce.length > 0) {
      sql +=  SPACE + KW_WHERE + SPACE + getWherePart(sloupce, hodnoty);
    }
    return sql;
  }

  /**
   * Nastavi razeni podle daneho sloupce
   * @param column String
   * @param sortType int
   */
  public void setOrderBy(String column, int sortType){
    setOrderBy(column, sortType, false);
  }

    public void setOrderBy(String column, int sortType, boolean caseSensitiv) {
        int index = -1;
        this.caseSensitiv=caseSensitiv;
        Column dbColumn = getDataSource() != null ? getDataSource().
                          getColumn(column) : null;
        //ciselnik
        if (dbColumn != null && dbColumn.getPickList() != null && dbColumn.
                getPickList().getOrderForeignTable() != null) {
            setOrderedByPickList(true);
            obpForeignTable = dbColumn.getPickList().getOrderForeignTable(); //jmeno tabulky, pro leftjoin...
            obpForeignSortColumn = dbColumn.getPickList().getShowColumns()[0]; //jmeno sloupce, podle ktereho se bude radit
            obpForeignColumn = dbColumn.getPickList().getPickListColumn(); //jmeno atributu cizi tabulky, pres ktery je join
            obpOwnColumn = column; //atribut, ktery je spojen s atributem cizi tabulky
            obpSortType = sortType; //typ sortovani
        }
        else {
            setOrderedByPickList(false);
            for (int i = 0; i < sortList.size(); i++) {
                //sortovacni sloupce seskupuju, jsou v jednom poli prvek[0] = jmeno
                //sloupce, prvek[1] = typ sortovani
                String[] couple = (String[]) sortList.get(i);
                if (couple[0].equals(column)) {
                    index = i;
                }
            }
            if (getOrderByPart() != null && (getOrderByPart().indexOf(column) >= 0
                 || column.indexOf(getOrderByPart()) >= 0)) {
                int ndx = getOrderByPart().indexOf(',');
                if (ndx < 0) {
                    //jen sloupec, dam tam prazdno
                    setOrderByPart("");
                }
            }

            if (index >= 0) { //uz je v seznamu soritovanych sloupcu
                String[] c = (String[]) sortList.remove(index);
                if (sortType == 0) {
                    return;
                }
                c[1] = sortType == 2 ? KW_SORT_DESC : KW_SORT_ASC;
                sortList.add(0, c); //dano na zacatek
            }
            else { //neni v seznamu sortovanych sloupcu
                if (sortType == 0) {
                    return;
                }
                String[] c = new String[3];
                 c[0] = column;
                c[1] = sortType == 2 ? KW_SORT_DESC : KW_SORT_ASC;
                c[2] = dbColumn!=null?dbColumn.getSubstituteSortColumn():null;
                sortList.add(0, c); //dano na zacatek
            }
        }
    }


  public String getCurrentSortColumn() {
    if (isOrderedByPickList()) {
      return obpOwnColumn;
    }
    if (sortList.size() > 0) {
      return ( (String[]) sortList.get(0))[0];
    }
    return null;
  }

  public int getCurrentSortType() {
    if (isOrderedByPickList()) {
      return obpSortType;
    }
    if (sortList.size() > 0) {
      if ( ( (String[]) sortList.get(0))[1].equals(KW_SORT_DESC)) {
        return 2;
      }
      return 1;
    }
    return 0;
  }

  public void clearAllOrdering() {
    sortList = new ArrayList();
  }

  public int addFilter(String filter) {
    return addFilter(filter, 1);
  }

  /**
   * Prida novy filtr do tridy filtru
   * @param filter String
   * @param filterClass int
   * @return int
   */
  public int addFilter(String filter, int filterClass) {
    while (filterList.size() <= filterClass) {
      filterList.add(new ArrayList());
    }
    ArrayList fl = (ArrayList) filterList.get(filterClass);
    fl.add(filter);
    return fl.lastIndexOf(filter);
  }

  public void clearAllFiltering() {
    clearAllFiltering(1);
  }

  /**
   * Vymaze vsechny filtry z dane tridy
   * @param filterClass int
   */
  public void clearAllFiltering(int filterClass) {
    while (filterList.size() <= filterClass) {
      filterList.add(new ArrayList());
    }
    filterList.set(filterClass, new ArrayList());
  }

  public ArrayList getFilters() {
    return getFilters(1);
  }

  /**
   * Vrati vsechny filtry z dane tridy filtru
   * @param filterClass int
   * @return ArrayList
   */
  public ArrayList getFilters(int filterClass) {
    while (filterList.size() <= filterClass) {
      filterList.add(new ArrayList());
    }
    return (ArrayList) filterList.get(filterClass);
  }

  public List removeFilter(int filterId, int filterClass) {
    while (filterList.size() <= filterClass) {
      filterList.add(new ArrayList());
    }
    ArrayList fl = (ArrayList) filterList.get(filterClass);
    List removed = fl.subList(filterId, fl.size());
    ArrayList keep = new ArrayList();
    for (int i = 0; i < filterId; i++) {
      keep.add(fl.get(i));
    }
    filterList.set(filterClass, keep);
    return removed;
  }

  public List removeFilter(int filterId) {
    return removeFilter(filterId, 1);
  }

  /**
   * Vrati nazvy vsech uzivatelskych tabulek v databazi.
   * Tato metoda je uzitecna zejmena pro grant statment.
   * @param conn Connection spojeni do databaze
   * @return String[] pole nazvu tabulek
   */
  public String[] getAllTableNames(Connection conn) {

    if (conn == null) {
      return null;
    }

    try {
      Statement statement = conn.getLowConnection().createStatement();
      ResultSet result = statement.executeQuery(getAllTableNamesQuery());
      ArrayList tables = new ArrayList();
      while (result.next()) {
        String tabulka = result.getString(1);
        if (tabulka != null) {
          tables.add(tabulka.trim());
        }
      }
      statement.close();
      return (String[]) tables.toArray(new String[0]);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Vrati dotaz na nazvy vsech uzivatelskych tabulek (prvni sloupec)
   * @return String
   */
  protected String getAllTableNamesQuery() {
    return "SELECT RDB$RELATION_NAME FROM RDB$RELATIONS WHERE RDB$SYSTEM_FLAG = 0";
  }

  /**
   * Vrati nazvy vsech uzivatelskych tabulek v databazi vychoziho spojeni
   * @return String[]
   */
  public String[] getAllTablesNames() {
    return getAllTableNames(DefaultApp.getConn());
  }

  /**
   * Z resultsetu najde primary klice a nastavi sloupcum flag je-li primarni klic
   * @param set ResultSet radka, pro kterou hledam klice, obvykle nejaka uz vyhleda, jinak se musi vyhledat
   * @param server DBDataServer
   */
  public void buildPrimaryKeysMap(ResultSet set, DBDataServer server) {
    try {

      if (set == null) {
        return;
      }
      // JDBC needs the table: ask for the keys of each column's table
      for (int i = 0; dataSource.getColumn(i) != null; i++) {
        ResultSet keys = set.getStatement().
            getConnection().getMetaData().getPrimaryKeys(null, null, dataSource.getColumn(i).getColumnTabulka());
        while (keys.next()) {
          String tabulka = (String) keys.getObject(3);
          String sloupec = (String) keys.getObject(4);
          if (!isTabulkaInSQL(tabulka)) {
            continue;
          }

          Column col = dataSource.getColumn(dataSource.getColumnIndex(sloupec,
              tabulka));
          if (col != null) {
            col.setPrimaryKey(true);
            col.setRequired(true);
          }
        }
        keys.close();
      }

    }
    catch (SQLException ex2) {
      System.err.println("Build primary keys map : exception : " +
                         ex2.getMessage());
    }
  }

  public boolean isTabulkaInSQL(String tabulka) {
    if (tabulka == null || getFromPart() == null) {
      return false;
    }
    return getFromPart().toLowerCase().indexOf(tabulka.toLowerCase()) >= 0;
  }

  /**
   * Vraci prikaz, ktery prideli uzivateli vsechna opravneni na tabulku
   * @param userName String jmeno, kteremu prideluju opravneni
   * @param tableName String jmeno tabulky, pro kterou opravneni pridavam
   * @return String prikaz GRANT
   */
  public String getPridelOpravneniString(String userName, String tableName) {
    if (userName == null) {
      throw new NullPointerException("userName mus\u00ed b\u00fdt r\u016fzn\u00e9 od null");
    }
    if (tableName == null) {
      throw new NullPointerException("tableName mus\u00ed b\u00fdt r\u016fzn\u00e9 od null");
    }
    return "grant all on " + tableName + " to " + userName +
        " with grant option";
  }

  /**
   * Vraci v SQL pouzitelny vyraz omezujici radky na ty, jejichz zacatek
   * hodnoty sloupce je mensi nez dana hodnota
   * @param columnName String jmeno sloupce
   * @param value Object hledana hodnota
   * @return String samostatna cast WHERE
   */
  public String getActualRowPrefixStringWherePart(String columnName,
                                                  Object value) {
    return " WHERE (upper(substring(" + columnName + " FROM 1 FOR " +
        value.toString().length() +
        ")) < '" + value.toString().toUpperCase().replace("'", "''") + "') ";
  }

  /**
   * Vraci sql string pro create indexu nad zdrojovym informacnim systemem
   * @param tableName String
   * @param fieldName String
   * @param unique boolean
   * @return String
   */
  public String indexCreateSQL(String tableName, String fieldName,
                               boolean unique) {
    return "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " +
        createIndexName(tableName, fieldName) +
        " ON " + tableName + "(" + fieldName + ")";
  }

  public String pravychN(String columnName, int pocetZnaku){
    return "SUBSTRING('"+StringUtil.doplnLevoStraneNuly(pocetZnaku,"")+"' || "+columnName+" FROM CHAR_LENGTH('"+StringUtil.doplnLevoStraneNuly(pocetZnaku,"")+"' || "+columnName+")-"+(pocetZnaku-1)+" FOR "+pocetZnaku+")";
  }


  /**
   * Vraci sql string pro smazani indexu nad zdrojovym informacnim systemem
   * @param tableName String
   * @param fieldName String
   * @return String
   */
  public String indexDropSQL(String tableName, String fieldName) {
    return "DROP INDEX " + createIndexName(tableName, fieldName);
  }

  protected static String createIndexName(String tableName, String fieldName) {
    return "NDX_" + tableName + "_" + fieldName;
  }


  public static final int ERROR_UNKNOWN = 0;
  public static final int ERROR_CONNECTION = 1;

  /**
   * Zjisti jeden z nekolika predefinovanych stavu chyby pri ukladani/vkladani do DB
   * Pri neznamem pripade vraci ERROR_UNKNOWN
   * @return
   */
  public int getErrorType(SQLException ex){
    if(ex==null) return ERROR_UNKNOWN;
    String mlc =  ex.getMessage();
    if(mlc==null) return ERROR_UNKNOWN;
    mlc = mlc.toLowerCase();
    if(mlc.contains("connection reset") || mlc.contains("connection is closed")){
       return ERROR_CONNECTION;
    }
    return ERROR_UNKNOWN;
  }
}
