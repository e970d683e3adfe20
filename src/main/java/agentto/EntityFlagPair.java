/*
 * Mutable pairing of an Individual with a Boolean flag; either value may be null.
 */
package agentto;

public class EntityFlagPair
{
	public EntityFlagPair( Individual entity, Boolean flag )
	{
		this.entity = entity;
		this.flag = flag;
	}

	private Individual	entity;
	private Boolean	flag;

	public Individual getEntity()
	{
		return entity;
	}

	public void setEntity( Individual entity )
	{
		this.entity = entity;
	}

	public Boolean getFlag()
	{
		return flag;
	}

	public void setFlag( Boolean flag )
	{
		this.flag = flag;
	}
}
